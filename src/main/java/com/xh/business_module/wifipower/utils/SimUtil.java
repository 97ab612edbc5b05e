/*
 * Reports whether a SIM card is present and turns a SignalStrength into a 0 to 5 bar level chosen
 * by the current network operator code. getLevel finds the operator's position in
 * STRNetworkOperator through getMark, and getDetailLevel then reads a signal field that depends on
 * that position. An operator not in the table gives position -1 and level 0.
 */
package com.xh.business_module.wifipower.utils;

import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SimUtil {

    /**
     * Matched by exact string equality; the array position, not the string, selects the branch in
     * getDetailLevel.
     */
    private static String[] STRNetworkOperator = {"46000", "46001", "46003"};
    //是否已经有了SIM卡
    public static boolean hasSimCard(TelephonyManager telManager) {
        if (telManager == null) return false;
        int sim_state = telManager.getSimState();
        // Every state other than absent or unknown counts as present, for example
        // SIM_STATE_PIN_REQUIRED or SIM_STATE_NETWORK_LOCKED.
        boolean result = true;
        switch (sim_state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }


    public static int getLevel(TelephonyManager telManager, SignalStrength signal) {
        // Unlike hasSimCard, this path dereferences telManager without a null check, so callers
        // must pass a non-null manager.
        int id = getMark(telManager);
        return getDetailLevel(id, signal);
    }

    private static int getMark(TelephonyManager telManager) {
        int localId = -1;
        // When the device is not registered this is typically an empty string, which matches no
        // entry and leaves -1.
        String networkOperator = telManager.getNetworkOperator();
        int lenght = 0;
        if (networkOperator != null) {
            // 3 is the size of STRNetworkOperator, so the loop never indexes past its end.
            lenght = 3;
        }
        if (networkOperator != null) {
            for (int i = 0; i < lenght; i++) {
                if (networkOperator.equals(STRNetworkOperator[i])) {
                    localId = i;
                    break;
                }
            }
        }
        return localId;
    }

    /**
     * Index 2 reads EVDO dBm, 0 and 1 read GSM ASU; the result is 0 to 5. Any other
     * id leaves level at 0.
     */
    private static int getDetailLevel(int id, SignalStrength signal) {
        int adbm = 0;
        int asu = 0;
        int level = 0;
        int levelDbm = 0;
        int levelAsu = 0;
        if (id == 2) {
            adbm = signal.getEvdoDbm();
            // Example: -80 dBm fails the -75 test and passes -85, giving level 3.
            if (adbm >= -65)
                levelDbm = 5;
            else if (adbm >= -75)
                levelDbm = 4;
            else if (adbm >= -85)
                levelDbm = 3;
            else if (adbm >= -95)
                levelDbm = 2;
            else if (adbm >= -105)
                levelDbm = 1;
            else
                levelDbm = 0;
        }

        if (id == 1) {
            adbm = signal.getCdmaDbm();
            if (adbm >= -75)
                levelDbm = 5;
            else if (adbm >= -80)
                levelDbm = 4;
            else if (adbm >= -85)
                levelDbm = 3;
            else if (adbm >= -95)
                levelDbm = 2;
            else if (adbm >= -100)
                levelDbm = 1;
            else
                levelDbm = 0;
        }

        if (id == 0 || id == 1) {
            asu = signal.getGsmSignalStrength();
            // 99 is the unknown-strength value for GSM ASU. Example: ASU 9 fails the 10 test and
            // passes 8, giving level 3.
            if ((asu <= 2) || (asu == 99))
                levelAsu = 0;
            else if (asu >= 12)
                levelAsu = 5;
            else if (asu >= 10)
                levelAsu = 4;
            else if (asu >= 8)
                levelAsu = 3;
            else if (asu >= 5)
                levelAsu = 2;
            else
                levelAsu = 1;
        }


        // Positions 0 and 1 take the ASU level; position 2 takes the EVDO dBm level, and any other
        // position gets levelDbm still at 0.
        if (id == 0 || id == 1)
            level = levelAsu;
        else
            level = levelDbm;

        return level;
    }
}
