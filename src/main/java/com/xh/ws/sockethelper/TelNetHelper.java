/*
 * Checks whether a ws address is reachable by opening a plain TCP connection to its host and port
 * with one shared Apache Commons Net TelnetClient, and reports the result through a listener.
 * checkByTelNet starts the connect attempt in one background task. A second task waits one second
 * and reads whether the client is connected. onResult then disconnects the client and calls
 * canConnect or mayNotConnect. setCheckListener must run before checkByTelNet, since the listener
 * held when the result arrives is the one called.
 */
package com.xh.ws.sockethelper;

import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;

import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.telnet.TelnetClient;

public class TelNetHelper {

    /**
     * Static, so both background tasks of a check act on this one client: one connects, the other
     * reads and then disconnects it.
     */
    private static TelnetClient telnetClient = new TelnetClient();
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


    public interface INeedConnectUrlCheckListener {
        void canConnect();

        void mayNotConnect();
    }


    /**
     * Replaces any earlier listener and returns the singleton so the check can be chained.
     */
    public TelNetHelper setCheckListener(INeedConnectUrlCheckListener needConnectUrlCheckListener) {
        this.needConnectUrlCheckListener = needConnectUrlCheckListener;
        return telNetHelper;
    }


    public void checkByTelNet(String wsAddress) {


        // Runs in parallel with the wait below; the two tasks share only telnetClient.
        executeTelNet(wsAddress);

        new AbstractRxAsyncTask<Boolean>() {
            @Override
            protected Boolean call() {
                try {
                    Thread.sleep(1000);
                    // A connect not finished within about one second counts as unreachable, and so
                    // does an interrupted wait.
                    return telnetClient.isConnected();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            protected void onResult(Boolean connectResult) {

                try {
                    // Disconnecting is always tried, even when the connect never succeeded; any
                    // error there is only printed.
                    telnetClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ZhLog.logNoToSave("TelNet结束连接:" + System.currentTimeMillis());
                ZhLog.logNoToSave("TelNet状态:" + connectResult);

                // A null listener means the result is only logged.
                if (connectResult) {
                    //个人老师端IP能连上，单独连个人老师
                    if (null != needConnectUrlCheckListener) {
                        needConnectUrlCheckListener.canConnect();
                    }
                } else {
                    //个人老师无法连接，切换ws至盒子连接
                    if (null != needConnectUrlCheckListener) {
                        needConnectUrlCheckListener.mayNotConnect();
                    }
                }
            }
        }.execute();

    }

    public void executeTelNet(String wsAddress) {

        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                ZhLog.logNoToSave("TelNet校验ip:" + wsAddress);
                int lastIndex = wsAddress.lastIndexOf(":");
                ZhLog.logNoToSave("TelNetindex:" + lastIndex);

                String ip = wsAddress.substring(5, lastIndex);
                String port = wsAddress.substring(lastIndex + 1, wsAddress.length());

                ZhLog.logNoToSave("TelNetip地址:" + ip + "   port:" + port);

                try {
                    ZhLog.logNoToSave("TelNet开始连接:" + System.currentTimeMillis());
                    // A non-numeric port or a refused connection is caught below and only logged;
                    // checkByTelNet then reads the client as not connected.
                    telnetClient.connect(ip, Integer.valueOf(port));
                    ZhLog.logNoToSave("TelNet:已经调用连接");
                    //已经调用连接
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
                return "";
            }

            @Override
            protected void onResult(String handleResult) {

            }
        }.execute();
    }

}
