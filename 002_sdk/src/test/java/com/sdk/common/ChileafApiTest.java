/*
 * Feeds hand-built hub frames to ChileafApi.byteAnalysis, checks the decoded getters and how often
 * the callback fires, then runs connectDevice over real sockets. frame() builds input the way the
 * parser reads it: the check value is appended to the unescaped bytes, and only then are 7D, 7E
 * and 7F escaped between a 7E start and a 7F end. Each getter holds the fields of the last decoded
 * frame. The target ID and MAC are cleared after every test so that a filter set in one test does
 * not reach the next.
 */
package com.sdk.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sdk.util.ToolUtil;

class ChileafApiTest {

	static final String HR_FRAME = "7EAA00003039000101001B000000309C230C8B1E0101000E7800000058DD00000000000000783F337F";
	static final String HUB = "00003039", HUB_MAC = "309C230C8B1E";

	ChileafApi api = ChileafApiFactory.getInstance();
	List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * Each entry records the device ID and heart rate at the moment of its callback, so frames
	 * decoded in a single call can be told apart.
	 */
	List<String> readings = new CopyOnWriteArrayList<>();

	@BeforeEach
	void listen() {
		api.setCallBack(new ChileafCallBack<String>() {
			@Override
			public void onComplete(String result) {
				calls.add(result);
				// The getters are read inside the callback because the next frame in the same
				// input overwrites them.
				readings.add(api.getDeviceID() + ":" + api.getHeartrate());
			}
		});
	}

	@AfterEach
	void clearTargets() {
		// Without this, filters set by filtersByTargetIdAndMac would stay on the api object.
		api.setTargetID(null);
		api.setTargetMac(null);
	}

	/** A frame around the application data: check value over the unescaped bytes, 7D/7E/7F escaped. */
	static String frame(String hubId, String actFlag, String appData) {
		byte[] body = ToolUtil.hexStringToBytes("AA" + hubId + "000101001B" + actFlag + HUB_MAC + appData);
		// The check value is computed over the bytes before escaping, so the parser has to
		// unescape first and check second.
		String data = ToolUtil.bytesToHexString(body) + ToolUtil.checkstr(ToolUtil.checkSum(body));
		StringBuilder sb = new StringBuilder("7E");
		for (int i = 0; i < data.length(); i += 2) {
			String b = data.substring(i, i + 2);
			// Pairs are taken at even offsets only, so a 7 and a D from two neighbouring bytes
			// never count as 7D.
			sb.append("7D".equals(b) ? "7D01" : "7E".equals(b) ? "7D02" : "7F".equals(b) ? "7D03" : b);
		}
		return sb.append("7F").toString();
	}

	/** cmd 01, key 01: an ANT+ record of the device type with device ID 22749 and the given ANT page. */
	static String ant(int deviceType, String antPage) {
		// The device type is written as two hex digits, so 120 becomes "78"; the ANT page is
		// appended unchanged.
		return frame(HUB, "000000", "0101000E" + String.format("%02X", deviceType) + "00000058DD" + antPage);
	}

	/** cmd 02, key 01: one BLE record of AD structures, rssi and MAC. */
	static String ble(String adStructures, String mac) {
		// The 7 counts the rssi byte C5 and the six MAC bytes. For example, the 8-byte structures
		// "07FF04FF025A0048" give 1 + 8 + 7 = 16, written as "1010".
		int len = 1 + adStructures.length() / 2 + 7;
		return frame(HUB, "000000", "020100" + String.format("%02X%02X", len, len) + adStructures + "C5" + mac);
	}

	static String serviceData(String mac) {
		return "0F160238" + mac + "102700552C01";
	}

	static String bleName(String name) {
		// The length byte counts the 09 type byte plus the name's bytes, so "HR0012345" gives
		// "0A09".
		return String.format("%02X09", name.length() + 1) + ToolUtil.bytesToHexString(name.getBytes());
	}

	@Test
	void decodesAntHeartRateFrame() {
		api.byteAnalysis(HR_FRAME);
		assertEquals(List.of("01"), calls);
		assertEquals("12345", api.getHubid());
		assertEquals("30:9C:23:0C:8B:1E", api.getMac());
		assertEquals("22749", api.getDeviceID());
		assertEquals("120", api.getHeartrate());
		assertEquals("Heart Rate Device", api.getDeviceType());
	}

	@Test
	void decodesAntPagesAndRopeSkipping() {
		api.byteAnalysis(ant(120, "0085010200000078"));
		assertEquals("327938", api.getStep());
		api.byteAnalysis(ant(120, "0003010200000078"));
		assertEquals("19686.6", api.getCalorie());
		// the flag byte's low bits are hex
		api.byteAnalysis(ant(120, "008A010200000078"));
		assertEquals(String.valueOf(0x0A0102), api.getStep());
		api.byteAnalysis(ant(120, "001A010200000078"));
		assertEquals(String.valueOf(0x1A0102 / 10.0F), api.getCalorie());
		api.byteAnalysis(ant(80, "0000341210020000"));
		assertEquals("Rope skipping", api.getDeviceType());
		assertEquals("4660", api.getCounter());
		assertEquals("528", api.getTime());
		// Each of the five frames fires the callback once.
		assertEquals(5, calls.size());
	}

	@Test
	void decodesBleRecords() {
		api.byteAnalysis(ble("07FF04FF025A0048", "112233445566"));
		assertEquals("2", api.getVersion());
		assertEquals("90", api.getBattery());
		assertEquals("72", api.getHeartrate());

		api.byteAnalysis(ble(serviceData("A1B2C3D4E5F6"), "112233445566"));
		assertEquals("A1:B2:C3:D4:E5:F6", api.getMac());
		assertEquals("10000", api.getStep());
		assertEquals("85", api.getHeartrate());
		assertEquals("300", api.getCalorie());
		// Each BLE frame fires one callback with result "02".
		assertEquals(List.of("02", "02"), calls);
	}

	@Test
	void decodesHubHeartbeat() {
		api.byteAnalysis(frame(HUB, "000000", "04E39420AB4E625D35B37A64B65FAF"));
		assertEquals(List.of("04"), calls);
		assertEquals("100", api.getBattery());
		assertEquals("2.0", api.getFrequency());
		assertEquals("10", api.getBlethNamelen());
		assertEquals("4", api.getBleUUIDlen());
		assertEquals("13", api.getIPLength());
		assertEquals("4", api.getPortlen());
		assertEquals("3", api.getHuBversion());
	}

	@Test
	void decodesEveryFrameOfOneRead() {
		String antHeartRate = "0101000E7800%08X00000000000000%02X";
		api.byteAnalysis(frame(HUB, "000000", String.format(antHeartRate, 42481, 77))
				+ frame(HUB, "000000", String.format(antHeartRate, 42482, 90))
				+ frame(HUB, "000000", String.format(antHeartRate, 42483, 101)));
		// Three frames joined in one string must each fire the callback, in the order they arrive.
		assertEquals(List.of("42481:77", "42482:90", "42483:101"), readings);
	}

	@Test
	void unescapesAndChecksFrames() {
		// This hub ID makes three of its bytes need escaping, and reading it back as 0x7D7E7F01
		// shows that the fields are unescaped before they are read.
		api.byteAnalysis(frame("7D7E7F01", "000000", "0101000E7800000058DD0000000000000078"));
		assertEquals(String.valueOf(0x7D7E7F01), api.getHubid());
		assertEquals("120", api.getHeartrate());

		// One changed check digit must make the frame fail without a callback.
		String wrongCheck = HR_FRAME.replace("3F337F", "3F347F");
		api.byteAnalysis(wrongCheck);
		String cutShort = HR_FRAME.substring(0, HR_FRAME.length() - 2);
		// Input without its closing 7F must not make byteAnalysis loop; the preemptive timeout
		// aborts it after 5 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> api.byteAnalysis(cutShort));
		// Only the valid frame with the escaped hub ID reached the callback.
		assertEquals(1, calls.size());
	}

	@Test
	void filtersByTargetIdAndMac() {
		api.setTargetID("CL0012345");
		api.byteAnalysis(ble(serviceData("A1B2C3D4E5F6") + bleName("HR0012345"), "112233445566"));
		api.byteAnalysis(ble(serviceData("A1B2C3D4E5F6") + bleName("HR0099999"), "112233445566"));
		// Only one of the two names passes the CL0012345 target filter.
		assertEquals(1, calls.size());

		api.setTargetID(null);
		api.setTargetMac("0C8B1E");
		api.byteAnalysis(ble(serviceData("A1B2C30C8B1E"), "112233445566"));
		api.byteAnalysis(ble(serviceData("A1B2C3D4E5F6"), "112233445566"));
		// The target MAC 0C8B1E matches the end of the first frame's MAC only, so just one more
		// call is added.
		assertEquals(2, calls.size());
	}

	static boolean serverThreadRunning() {
		// Reader threads are found by scanning the stack of every live thread for a frame of a
		// class whose name ends in ChileafApiUtil$ServerThread.
		return Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.anyMatch(frame -> frame.getClassName().endsWith("ChileafApiUtil$ServerThread"));
	}

	/** Starts the listener and waits until it accepts. */
	Thread listen(int port, ChileafCallBack<String> callBack) throws InterruptedException {
		// connectDevice blocks, so it runs on its own thread.
		Thread server = new Thread(() -> api.connectDevice(port, callBack));
		server.start();
		// Waiting until the thread's stack shows a method starting with accept means the socket is
		// listening; the loop also ends if the thread dies first.
		while (server.isAlive() && java.util.Arrays.stream(server.getStackTrace()).noneMatch(f -> f.getMethodName().startsWith("accept"))) {
			Thread.sleep(20);
		}
		return server;
	}

	/** Sends an ANT+ heart-rate frame that asks for an ACK and returns the ACK read back. */
	static String sendFrame(Socket hub, String hubId) throws Exception {
		OutputStream out = hub.getOutputStream();
		out.write(ToolUtil.hexStringToBytes(frame(hubId, "000001", "0101000E7800000058DD0000000000000078")));
		out.flush();
		// A missing ACK fails after 5 seconds instead of hanging. The ACK has to arrive in one
		// read of at most 64 bytes.
		hub.setSoTimeout(5000);
		byte[] ack = new byte[64];
		int n = hub.getInputStream().read(ack);
		return ToolUtil.bytesToHexString(java.util.Arrays.copyOf(ack, n));
	}

	@Test
	void listensOnTcpAndAcknowledges() throws Exception {
		int port;
		// Binding port 0 finds a free port; the probe socket is closed so that connectDevice can
		// bind the same port.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		BlockingQueue<String> hubIds = new LinkedBlockingQueue<>();
		AtomicBoolean failing = new AtomicBoolean();
		ChileafCallBack<String> callBack = new ChileafCallBack<String>() {
			@Override
			public void onComplete(String result) {
				// read before the test can see this call
				boolean fail = failing.get();
				// The hub ID is queued before the callback may throw, so the test still sees the
				// frame that caused the failure.
				hubIds.add(api.getHubid());
				if (fail) {
					throw new IllegalStateException("callback failed");
				}
			}
		};
		// closed before any hub connected
		Thread server = listen(port, callBack);
		// disConnect must end the server thread while it is still blocked in accept.
		api.disConnect();
		server.join(5000);
		assertFalse(server.isAlive());

		server = listen(port, callBack);
		try (Socket hub1 = new Socket("localhost", port); Socket hub2 = new Socket("localhost", port)) {
			// each hub gets its own ACK
			assertTrue(sendFrame(hub2, "00000002").startsWith("7EAA00000002"));
			assertTrue(sendFrame(hub1, "00000001").startsWith("7EAA00000001"));
			// Hub 2 sent first, so its ID is queued first.
			assertEquals(List.of("2", "1"), List.of(hubIds.poll(5, TimeUnit.SECONDS), hubIds.poll(5, TimeUnit.SECONDS)));

			// a failure while hub 1's frame is handled ends hub 1's connection only
			failing.set(true);
			hub1.getOutputStream().write(ToolUtil.hexStringToBytes(HR_FRAME));
			// The callback has thrown for hub 1's frame, but the frame was still decoded.
			assertEquals("12345", hubIds.poll(5, TimeUnit.SECONDS));
			// A read of -1 means the server closed hub 1's socket.
			assertEquals(-1, hub1.getInputStream().read());
			failing.set(false);
			// Hub 2's connection still answers with an ACK after hub 1's failure.
			assertTrue(sendFrame(hub2, "00000002").startsWith("7EAA00000002"));
			assertEquals("2", hubIds.poll(5, TimeUnit.SECONDS));
		}
		// the hubs hung up: their reader threads end
		for (int i = 0; serverThreadRunning() && i < 50; i++) {
			Thread.sleep(100);
		}
		assertFalse(serverThreadRunning());
		// The server thread goes on accepting after its reader threads end, so only disConnect
		// stops it.
		api.disConnect();
		server.join(5000);
		assertFalse(server.isAlive());
	}
}
