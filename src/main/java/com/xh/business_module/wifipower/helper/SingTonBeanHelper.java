/*
 * Lazily created singleton that holds one PowerBean and one NetStateBean for the whole module. The
 * setters and both obtainPowerBean overloads change those held objects in place and return them
 * instead of creating new ones, so every caller sees the same instances. setNetStateBean is the
 * only way to replace the network bean.
 */
package com.xh.business_module.wifipower.helper;

import com.xh.business_module.wifipower.module.NetStateBean;
import com.xh.business_module.wifipower.module.PowerBean;

public class SingTonBeanHelper {
    /**
     * volatile lets the unlocked first check in getInstance safely see a fully built instance.
     */
    private static volatile  SingTonBeanHelper instance;
    private  PowerBean powerBean = new PowerBean();
    private NetStateBean  netStateBean = new NetStateBean();

    public PowerBean getPowerBean() {
        return powerBean;
    }

    private SingTonBeanHelper(){
    }

    public NetStateBean getNetStateBean() {
        return netStateBean;
    }

    public void setNetStateBean(NetStateBean netStateBean) {
        this.netStateBean = netStateBean;
    }

    public static SingTonBeanHelper getInstance(){
        if(instance == null){
            synchronized (SingTonBeanHelper.class){
                if(instance == null){
                    instance = new SingTonBeanHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 更新内部电量实体
     */
    public PowerBean obtainPowerBean( PowerBean.PowerState powerState){
        // Changes only the power state; the current power keeps whatever value was set earlier.
        powerBean.setPowerState(powerState);
        return  powerBean;
    }
    public PowerBean obtainPowerBean( int  currentPower){
        // Changes only the current power; the power state set earlier stays as it was.
        powerBean.setCurrentPower(currentPower);
        return  powerBean;
    }

    public NetStateBean obtainNetStateBean(){
        // Returns the same held instance as getNetStateBean, not a new bean.
        return netStateBean;
    }
    public void setNetWorkError(boolean netWorkError){
        netStateBean.setNetWorkError(netWorkError);
    }
    public void setWifi(boolean isWifi ){
        netStateBean.setWifi(isWifi);
    }
    public void setCanUse(boolean canUse ){
        netStateBean.setCanUse(canUse);
    }
    public void setLeval(int leval ){
        netStateBean.setLevel(leval);
    }
    public void setName(String wifiName ){
        netStateBean.setWifiName(wifiName);
    }
}
