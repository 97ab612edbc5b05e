/*
 * Announces a text payload every two seconds as a UDP datagram to the group address listenerIp on
 * port 10002, from a multicast socket bound to local port 8083. A second background task reads
 * datagrams arriving on that same socket and hands each one to the receive listener as a string.
 * Both loops share executeTag: initMultiCast sets it and stopListener clears it and closes the
 * socket. The sender must run first because it creates the socket that the receiver reads from.
 */
package com.xh.ws.service.server;

import com.xh.common.util.AbstractRxAsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class MultiCastServer {

    /**
     * Destination port of each outgoing announcement.
     */
    public static final int SEND_PORT = 10002;
    /**
     * Local port the socket binds to; the receiver reads whatever datagrams arrive here.
     */
    public static final int INTERCEPTION_PORT = 8083;
    private MulticastSocket multicastSocket;
    private InetAddress address;
    private String sendContent = "";
    private IReceiverListener iReceiverListener = null;
    /**
     * Loop flag shared by the send and receive tasks.
     */
    private boolean executeTag = false;
    /**
     * Group address for announcements, resolved when sending starts, so a change takes effect at
     * the next start.
     */
    private String listenerIp = "239.0.0.50";

    public String getListenerIp() {
        return listenerIp;
    }

    public void setListenerIp(String listenerIp) {
        this.listenerIp = listenerIp;
    }

    private static MultiCastServer multiCastServer;

    public static synchronized MultiCastServer getInstance() {
        if (multiCastServer == null) {
            synchronized (MultiCastServer.class) {
                if (multiCastServer == null) {
                    multiCastServer = new MultiCastServer();
                }
            }
        }
        return multiCastServer;
    }

    /**
     * Returns without change while the socket is open, so a second call keeps the first content
     * and listener. Once stopListener has nulled the socket, a call starts both loops again.
     */
    public void initMultiCast(String sendContent, IReceiverListener iReceiverListener) {
        if (multicastSocket != null && !multicastSocket.isClosed()) {
            return;
        }
        executeTag = true;
        setSendContent(sendContent);
        setiReceiverListener(iReceiverListener);
        starSendAndReceiver();
    }

    public void starSendAndReceiver() {
        onBrodacastSend();
        onBrodacastReceiver();
    }

    public String getSendContent() {
        return sendContent;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public IReceiverListener getiReceiverListener() {
        return iReceiverListener;
    }

    public void setiReceiverListener(IReceiverListener iReceiverListener) {
        this.iReceiverListener = iReceiverListener;
    }

    //多播发送数据，每2秒发送一次
    private void onBrodacastSend() {

        try {
            multicastSocket = new MulticastSocket(INTERCEPTION_PORT);
            //把IP通过地址类型修改成为address
            address = InetAddress.getByName(getListenerIp());
            new AbstractRxAsyncTask<String>() {

                @Override
                protected String call() {
                    while (executeTag) {
                        // The content is read on every pass, so setSendContent changes the next
                        // announcement without a restart; it is encoded with the platform default
                        // charset.
                        byte[] buff = getSendContent().getBytes();
                        //Datagrampackget所属方法,传如地址进行打包
                        DatagramPacket packet = new DatagramPacket(buff, buff.length);
                        packet.setAddress(address);
                        packet.setPort(SEND_PORT);
                        try {
                            multicastSocket.send(packet);
                            // The sleep sets the two-second period; an IOException from send skips
                            // the pause, so the next send is tried at once.
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    return "";
                }

                @Override
                protected void onResult(String result) {

                }
            }.execute();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void onBrodacastReceiver() {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    // Datagrams longer than 1024 bytes are cut to the buffer size; the buffer is
                    // reused, and only the received length is copied out.
                    byte[] readBuff = new byte[1024];
                    while (executeTag) {
                        DatagramPacket packet = new DatagramPacket(readBuff, readBuff.length);
                        //创建packet对象，循环的接收数据然后一直放在packet中
                        multicastSocket.receive(packet);
                        byte[] data = new byte[packet.getLength()];
                        System.arraycopy(readBuff, 0, data, 0, packet.getLength());
                        System.out.println(packet.getAddress());
                        System.out.println(new String(data));
                        if (iReceiverListener != null) {
                            iReceiverListener.getData(new String(data));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "";
            }

            @Override
            protected void onResult(String result) {

            }

        }.execute();
    }

    /**
     * Clearing the flag first lets the sender finish after its current pass, and nulling the
     * socket lets initMultiCast start again.
     */
    public void stopListener() {
        try {
            executeTag = false;
            if (multicastSocket != null) {
                if (multicastSocket.isConnected()) {
                    multicastSocket.disconnect();
                }
                multicastSocket.close();
                multicastSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IReceiverListener {
        void getData(String data);
    }
}
