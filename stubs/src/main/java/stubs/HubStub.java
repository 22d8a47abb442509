/*
 * Stand-in for the hub, the device that forwards its heart-rate sensors' readings over TCP. Not
 * the real hub: it connects to the service's listener and, for each deviceId:heartRate pair,
 * sends an ANT+ heart-rate frame; each round's frames go in one write, once a second, for the
 * given number of rounds, in the frame format the SDK reads, and it prints each ACK frame sent back.
 *
 * Usage: HubStub [--host localhost] [--port 9001] [--rounds 10] deviceId:heartRate ...
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sdk.util.ToolUtil;

public class HubStub {

    static final String HUB_ID = "00003039", HUB_MAC = "309C230C8B1E";

    public static void main(String[] args) throws IOException, InterruptedException {
        String host = "localhost";
        int port = 9001, rounds = 10;
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host" -> host = args[++i];
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--rounds" -> rounds = Integer.parseInt(args[++i]);
                default -> pairs.add(args[i]);
            }
        }
        try (Socket socket = new Socket(host, port)) {
            Thread acks = new Thread(() -> printAcks(socket));
            acks.setDaemon(true);
            acks.start();
            OutputStream out = socket.getOutputStream();
            for (int round = 0; round < rounds; round++) {
                ByteArrayOutputStream frames = new ByteArrayOutputStream();
                for (String pair : pairs) {
                    String[] reading = pair.split(":");
                    frames.write(heartRateFrame(Integer.parseInt(reading[0]), Integer.parseInt(reading[1])));
                }
                out.write(frames.toByteArray());
                out.flush();
                Thread.sleep(1000);
            }
        }
    }

    static void printAcks(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) != -1; ) {
                System.out.println("ACK " + ToolUtil.bytesToHexString(Arrays.copyOf(buffer, n)));
            }
        } catch (IOException e) {
            // the socket is closed after the last round
        }
    }

    /** 7E, then AA, hub ID, header, cmd 01 with an ANT+ page, check value, escaped; then 7F. */
    static byte[] heartRateFrame(int deviceId, int heartRate) {
        String body = "AA" + HUB_ID
                + "0001" + "01" + "001B" + "000001" + HUB_MAC // order, version, length, actFlag bit 0, MAC
                + "01" + "01000E" + "7800" + String.format("%08X", deviceId) // cmd, key and length, device type 120
                + "00000000000000" + String.format("%02X", heartRate); // ANT page, heart rate last
        String data = body + ToolUtil.checkstr(ToolUtil.checkSum(ToolUtil.hexStringToBytes(body)));
        StringBuilder frame = new StringBuilder("7E");
        for (int i = 0; i < data.length(); i += 2) {
            String b = data.substring(i, i + 2);
            frame.append("7D".equals(b) ? "7D01" : "7E".equals(b) ? "7D02" : "7F".equals(b) ? "7D03" : b);
        }
        return ToolUtil.hexStringToBytes(frame.append("7F").toString());
    }
}
