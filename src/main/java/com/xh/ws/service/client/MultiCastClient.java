/*
 * Listens for UDP multicast datagrams on a background task and replies to each sender. One shared
 * instance is started by initMultiCastClient, which joins the group at listenerIp on port
 * INTERCEPTION_PORT. It then loops: it receives a datagram, passes its text to the listener, and
 * reports a change when the text differs from the previous one. After that it sends a fixed
 * acknowledgement back to the sender's address on SEND_PORT. stopListener clears the loop flag and
 * closes the socket, and the socket and oldData are shared between these calls.
 */
package com.xh.ws.service.client;

import android.text.TextUtils;

import com.xh.common.util.AbstractRxAsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class MultiCastClient {
    /** 发送消息到服务器的端口.*/
    public static final int SEND_PORT=8083;
    /** 服务器返回消息端口.*/
    public static final int INTERCEPTION_PORT=10002;
    /**
     * listenerIp is read only when the receive task starts, so changing it takes effect on the
     * next init. It must be a multicast address for joinGroup to succeed.
     */
    private String listenerIp = "239.0.0.50", sendContent = "";

    public String getListenerIp() {
        return listenerIp;
    }

    public void setListenerIp(String listenerIp) {
        this.listenerIp = listenerIp;
    }

    private InetAddress address;
    private MulticastSocket multicastSocket;

    private IReceiverListener iReceiverListener = null;
    /**
     * The flag keeps the receive loop running. It is set by init and cleared by stopListener.
     */
    private boolean executeTag = false;
    /**
     * oldData starts empty, and dataHasChange fires only when oldData is non-empty, so the first
     * message received is never reported as a change.
     */
    private String oldData = "";

    public interface IReceiverListener {
        public void getData(String message);//解析每一个结果

        public void dataHasChange(String newMessage);//数据有改变，比较上一条数据
    }

    /**
     * Returns the lazily created shared instance, so every caller works on the same socket, flag
     * and listener.
     */
    public static synchronized MultiCastClient getInstance() {
        if (multiCastClient == null) {
            synchronized (MultiCastClient.class) {
                if (multiCastClient == null) {
                    multiCastClient = new MultiCastClient();
                }
            }
        }
        return multiCastClient;
    }

    private static MultiCastClient multiCastClient;

    public void initMultiCastClient(IReceiverListener iReceiverListener) {
        // The early return happens when the current socket exists and is still open; otherwise a
        // new socket and receive loop start.
        if (multicastSocket != null && !multicastSocket.isClosed()) return;
        // The flag is set before the task starts, because the loop checks it before the first
        // receive.
        executeTag = true;
        setiReceiverListener(iReceiverListener);
        onBrodacastReceiver();
    }

    private void onBrodacastReceiver() {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                MulticastSocket socket = null;
                try {
                    // The local copy lets the catch block close this exact socket, even after
                    // stopListener has set the field to null.
                    socket = multicastSocket = new MulticastSocket(INTERCEPTION_PORT);
                    InetAddress group = InetAddress.getByName(getListenerIp());
                    multicastSocket.joinGroup(group);
                    // The buffer is reused for every packet. A datagram longer than 1024 bytes is
                    // truncated to fit it.
                    byte buf[] = new byte[1024];
                    while (executeTag) {
                        DatagramPacket rp = new DatagramPacket(buf, buf.length);
                        multicastSocket.receive(rp);
                        // Only the received length is copied, so bytes left over from a longer
                        // earlier packet in the reused buffer are dropped.
                        byte[] array = new byte[rp.getLength()];
                        System.arraycopy(buf, 0, array, 0, rp.getLength());
                        // The bytes are decoded with the platform default charset.
                        String data = new String(array);
                        if (MultiCastClient.this.iReceiverListener != null)
                            MultiCastClient.this.iReceiverListener.getData(new String(array));

                        // For example, if oldData is "A" and "B" arrives, getData("B") and
                        // dataHasChange("B") both fire. If "B" arrives again, only getData fires.
                        if (!TextUtils.isEmpty(oldData) && !oldData.equals(data)) {
                            //数据有变化
                            if (MultiCastClient.this.iReceiverListener != null) {
                                MultiCastClient.this.iReceiverListener.dataHasChange(data);
                            }
                        }
                        oldData = data;
                        // The reply goes to the source address of the datagram just received, but
                        // on SEND_PORT rather than the port it came from.
                        onBrodacastSend(rp.getAddress());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Closed so that a failed start does not block a later init.
                    if (socket != null) socket.close();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {

            }
        }.execute();

    }


    private void onBrodacastSend(InetAddress ipAddress) {
        // The acknowledgement is a fixed text encoded with the default charset. It does not use
        // sendContent.
        final byte[] message = "已经收到Ip".getBytes();
        DatagramPacket dp = new DatagramPacket(message, message.length);
        dp.setAddress(ipAddress);
        dp.setPort(SEND_PORT);
        try {
            multicastSocket.send(dp);
        } catch (IOException e) {
            e.printStackTrace();
        }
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

    /**
     * Closing the socket makes a blocked receive throw an IOException. The loop then exits through
     * the catch block and is not left waiting for the next packet.
     */
    public void stopListener() {
        try {
            MultiCastClient.this.executeTag = false;
            if (multicastSocket != null && !multicastSocket.isClosed()) {
                multicastSocket.disconnect();
                multicastSocket.close();
                // Nulling the field lets a later initMultiCastClient pass its early-return check
                // and open a new socket.
                multicastSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
