/*
 * Checks whether a WebSocket server's host and port accept a connection, using the Apache Commons
 * Net telnet client. checkByTelNet starts executeTelNet, which parses the address and calls
 * connect in its own AbstractRxAsyncTask. Without waiting for that task, it starts a second task
 * that sleeps one second and reads the connection state of the same shared client. That task then
 * disconnects the client and reports to the registered listener through canConnect or
 * mayNotConnect.
 */
package com.xh.business_module.sockethelper;

import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;

import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * 使用apache开源的telnet库检测是否可以连通
 */
public class TelNetHelper {
    /**
     * Holds the lazily created singleton; setCheckListener returns this field rather than this, so
     * chaining on it assumes getInstance has already run.
     */
    public static TelNetHelper telNetHelper;
    private INeedConnectUrlCheckListener needConnectUrlCheckListener;

    public static synchronized TelNetHelper getInstance() {
        if (null == telNetHelper) {
            synchronized (TelNetHelper.class) {
                if (null == telNetHelper) {
                    telNetHelper = new TelNetHelper();
                }
            }
        }
        return telNetHelper;
    }


    /**
     * One client shared by every check and both tasks; the check task reads isConnected on the
     * same instance the connect task used, so overlapping checks share its state.
     */
    private static TelnetClient telnetClient = new TelnetClient();

    public TelNetHelper setCheckListener(INeedConnectUrlCheckListener needConnectUrlCheckListener) {
        this.needConnectUrlCheckListener = needConnectUrlCheckListener;
        return telNetHelper;
    }

    /**
     * @param WS_Address 通过ws地址去检测能否连通
     */
    public void checkByTelNet(final String WS_Address) {
        // The connect is not awaited here; the result is whatever state the client has reached
        // when the one-second sleep below ends.
        executeTelNet(WS_Address);

        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                boolean onceReConnOK = false;
                try {
                    Thread.sleep(1000);
                    // Read once after the fixed delay, so a connect that has not finished by then
                    // is reported as false.
                    onceReConnOK = telnetClient.isConnected();
                    return onceReConnOK;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return onceReConnOK;
            }

            @Override
            protected void onResult(Boolean connSuccess) {
                try {
                    telnetClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ZhLog.logNoToSave("TelNet结束连接:" + System.currentTimeMillis());
                ZhLog.logNoToSave("TelNet状态:" + connSuccess);

                if (connSuccess) {
                    if (null != needConnectUrlCheckListener) {
                        needConnectUrlCheckListener.canConnect();
                    }
                } else {
                    if (null != needConnectUrlCheckListener) {
                        needConnectUrlCheckListener.mayNotConnect();
                    }
                }
            }
        }.execute();
    }

    public void executeTelNet(final String WS_Address) {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                ZhLog.logNoToSave("TelNet校验ip:" + WS_Address);
                int index = WS_Address.lastIndexOf(":");
                ZhLog.logNoToSave("TelNetindex:" + index);
                String ip = WS_Address.substring(5, index);
                String port = WS_Address.substring(index + 1, WS_Address.length());
                ZhLog.logNoToSave("TelNetip地址:" + ip + "   port:" + port);
                try {
                    ZhLog.logNoToSave("TelNet开始连接:" + System.currentTimeMillis());
                    // A non-numeric port makes Integer.valueOf throw NumberFormatException, caught
                    // by the last handler; every failure is only logged, leaving isConnected false
                    // for the check task.
                    telnetClient.connect(ip, Integer.valueOf(port));
                    ZhLog.logNoToSave("TelNet:已经调用连接");
                    telnetClient.setConnectTimeout(2000);
                } catch (SocketException e) {
                    ZhLog.logNoToSave("TelNet333333");
                    e.printStackTrace();
                } catch (IOException e) {
                    ZhLog.logNoToSave("TelNet4444:" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    ZhLog.logNoToSave("TelNet:" + e.getMessage());
                    e.printStackTrace();
                }
                // The returned string is ignored and onResult is empty; the outcome is seen only
                // through the shared client's state.
                return "";
            }

            @Override
            protected void onResult(String s) {

            }
        }.execute();
    }

    public interface INeedConnectUrlCheckListener {
        public void canConnect();

        public void mayNotConnect();
    }
}
