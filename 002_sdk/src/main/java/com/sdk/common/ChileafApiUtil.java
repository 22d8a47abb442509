/*
 * Runs a TCP server that hubs connect to, and turns each burst of bytes a hub sends into decoded
 * readings. A burst is split into frames that start at a byte-aligned 7E AA and end at a
 * byte-aligned 7F. Each frame has its 7D escapes undone and its two trailing checksum bytes
 * verified. Then the hub header, the command and the key-value application items are parsed into
 * string fields that the registered callback reads through the getters when it gets onComplete.
 * All parsed fields live on one shared instance: every connection thread parses under a lock on
 * it, and each byteAnalysis call clears them first. Frames with command 04, or with the ack flag
 * set, get an ACK frame written back to the socket that delivered them.
 */
package com.sdk.common;

import com.sdk.util.CustomLog;
import com.sdk.util.ToolUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One shared instance serves every hub connection, so the parse fields hold only the results of
 * the burst currently being analysed under the instance lock.
 */
public class ChileafApiUtil implements ChileafApi {

	private static String TAG = "VfcHceBaseViewApiUtil";

	private static ChileafApiUtil instance = null;

	/**
	 * Creates the instance lazily and checks again inside the class lock, so two threads racing on
	 * the first call construct only one object.
	 */
	public static ChileafApiUtil getInstance() {
		// Singleton
		if (instance == null) {
			synchronized (ChileafApiUtil.class) {
				if (instance == null) {
					instance = new ChileafApiUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Listening socket opened by connectDevice and closed either by disConnect or when the accept
	 * loop exits with an exception.
	 */
	private ServerSocket serverSocket;

	private int PORT;

	/**
	 * Receives onComplete(cmd) after an application item passes the MAC or ID filtering in
	 * analysisPagetData; setCallBack can replace it between calls.
	 */
	private ChileafCallBack callBack;
	//供应用程序决策
	private String dataResource;

	@Override
	public String getDataResource() {
		return dataResource;
	}

	private void setDataResource(String dataResource) {
		this.dataResource = dataResource;
	}

	/**
	 * 连接设备
	 */
	@Override
	public void connectDevice(int port, ChileafCallBack chileafCallBack) {
		// Blocks the calling thread for as long as the server runs, because accept is called in an
		// endless loop. Only an exception ends it, such as a port already in use or disConnect
		// closing the socket, and the finally block then closes the listener.
		PORT = port;
		callBack = chileafCallBack;
		try {
			serverSocket = new ServerSocket(port);
			System.out.println("Server started, waiting for client to connect------------" + port);
			while(true){
				// Holds the newest connection here, but ServerThread reassigns this field under
				// the instance lock before parsing, so an ACK goes to whichever hub sent the burst
				// being parsed.
				clientSocket = serverSocket.accept();
				String remoteIP = clientSocket.getInetAddress().getHostAddress();  
				int localPort = clientSocket.getLocalPort();

				CustomLog.ShowLog(" client connected. IP:" + remoteIP + ", Port: " + localPort);
				// One thread per hub, so a slow or silent hub does not hold up reads from the
				// others.
				new Thread(new ServerThread(clientSocket)).start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(serverSocket != null){
				try {
					serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setCallBack(ChileafCallBack chileafCallBack) {
		callBack = chileafCallBack;
	}

	/**
	 * Socket that socketAckBack writes to and that disConnect closes; concurrent hub threads keep
	 * overwriting it, so it is read only inside the parse lock.
	 */
	private Socket clientSocket;

	private int num = 0;

	/**
	 * Reads one hub's stream until end of stream, gathering read chunks as hex text. When no
	 * further bytes are buffered, it hands the gathered text to byteAnalysis as one burst, so a
	 * frame whose remaining bytes arrive later is analysed in a separate call.
	 */
	private class ServerThread implements Runnable {
		//每个 hub 连接各用自己的 socket
		private final Socket socket;

		ServerThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
				DataInputStream dis = new DataInputStream(bis);
				// 512 bytes per read; as hex that is 1024 characters, the same cap byteAnalysis
				// applies with VALUELEN.
				byte[] bytes = new byte[VALUELEN/2];
				String ret = "";
				while(true){
					int n = dis.read(bytes);
					if (n != -1) {
						// Only the filled part of the buffer is converted. The space put between
						// chunks is stripped again by byteAnalysis.
						ret += ToolUtil.BinaryToHexString(Arrays.copyOf(bytes, n)) + " ";
						// available() being 0 marks the end of a burst; until then chunks keep
						// accumulating in ret.
						if(0 == dis.available()){
							//一次解析一个 hub 的数据，ACK 回给发来这段数据的 hub
							synchronized (ChileafApiUtil.this) {
								// Setting the socket inside the same lock as the parse ties any
								// ACK produced by byteAnalysis to this connection, even if other
								// hubs are also sending.
								clientSocket = socket;
								byteAnalysis(ret);
							}
							// Both are reset so the next burst starts empty and is not mixed with
							// the one just parsed.
							ret = "";
							bytes = new byte[VALUELEN/2];
						}
					} else {
						//hub 断开连接
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					// Runs on end of stream and on any read or parse exception, and ends only this
					// hub's connection.
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maximum number of hex characters analysed per burst (1024 characters, 512 bytes); also sizes
	 * the read buffer in ServerThread.
	 */
	private int VALUELEN = 1024;
	/**
	 * Resource filter logic
	 */
	@Override
	public synchronized void byteAnalysis(String resource) {
		// Clears every reading and resets the two filter flags first, so the getters never mix
		// values from two bursts. chileafDevice starts false and targetFlag starts true; the BLE
		// part parsers may change them before the callback decision.
		cleanCache();
		setChileafDevice(false);
		setTargetFlag(true);
		// Removes the separators ServerThread inserted between chunks, leaving plain hex pairs.
		String msg = resource.replaceAll(" ", "");
		// Anything past 1024 hex characters is dropped, so a longer burst loses its tail frames.
		if(msg.length() > VALUELEN){
			msg = msg.substring(0,VALUELEN);
		}
		// Fewer than two bytes cannot hold a frame start; bursts not starting with 7E are ignored
		// entirely below.
		if(msg.length() < 4){
			return;
		}
		/**
		 * 从7e开始截
		 */
		if("7E".equals(msg.substring(0, 2))){
			// Converting hex to bytes and back normalizes the text, so hex positions below map
			// directly to byte positions (hex index / 2).
			byte[] resourcebyte = ToolUtil.hexStringToBytes(msg);
			resource = ToolUtil.bytesToHexString(resourcebyte);
			CustomLog.ShowLog("get resource: " + resource);

			// lastPosition is the hex index and lastLen the byte offset where the pending frame
			// starts; m counts frames cut off by a later 7EAA and sent counts those that passed
			// every check.
			int lastPosition = 0;
			int lastLen = 0;
			int m = 0;
			int sent = 0;
			//			Determine the length of the data from the start byte to the end byte
			int len = 0;
			int hLength = 0;
			byte[] headLenght = new byte[2];
			CustomLog.ShowLog("resource len: " + resource.length());
			StringBuilder sb = new StringBuilder(resource);
			// Every 7E AA after the start of the burst opens a new frame. Inside a frame body, 7E
			// is carried as 7D 02 (the escaping translationChart applies), so a real 7E AA should
			// appear only at frame starts.
			Pattern pattern = Pattern.compile("7EAA");
			Matcher findMatcher = pattern.matcher(sb);
			while (findMatcher.find()) {
				int i = findMatcher.start();
				// Index 0 is the first frame's own start, with nothing before it to cut. Odd hex
				// indexes straddle two bytes, so they are not real delimiters.
				if (i == 0 || i % 2 != 0) {
					continue;
				}
				m++;
				// The frame ends where this delimiter begins. Example: a burst of 30-byte and
				// 32-byte frames gives a match at hex 60, so len = (60 - 0) / 2 = 30 bytes copied
				// from byte 0, and lastLen becomes 30.
				len = (i - lastPosition)/2;
				byte[] itemData = new byte[len];
				CustomLog.ShowLog("data len >>: " + len + " ; lastlen: " + lastLen);
				System.arraycopy(resourcebyte, lastLen, itemData, 0, len);
				lastPosition = i;

				lastLen += len;
				// Any failed check in this loop stops it with break. Because sent then lags behind
				// m, the trailing frame is skipped as well.
				if(len < 11){
					CustomLog.ShowLog("Wrong length !!!");
					break;
				}
				System.arraycopy(itemData, 9, headLenght, 0, 2);
				CustomLog.ShowLog("get sendToView: " + ToolUtil.bytesToHexString(itemData));
				String ifdata = ToolUtil.bytesToHexString(itemData);
				// Byte-aligned search, so a 7F that is only the low nibble of one byte and the
				// high nibble of the next is not taken as the end marker.
				int indexIf = indexOfByte(ifdata, "7F");
				// The end marker must lie at hex index 56 or later, i.e. at byte 28 or beyond
				// within the frame.
				if(indexIf < 56){
					CustomLog.ShowLog("Wrong length !!!");
					break;
				}
				// The text between 7E and 7F is taken without both markers, so the decoded frame
				// starts with the AA byte.
				String datastr = ifdata.substring(ifdata.indexOf("7E") + 2, indexIf);
				byte[] bytedata = ToolUtil.hexStringToBytes(datastr);
				bytedata = translateData(bytedata);
				// 19 bytes cover the AA byte, the 4-byte hub ID and the 14-byte header that
				// sendToView copies unconditionally.
				if(bytedata.length < 19){
					CustomLog.ShowLog("Wrong length !!!");
					break;
				}
				String strhub = ToolUtil.bytesToHexString(bytedata);
				// The last two unescaped bytes are the checksum; they are compared as text with
				// ToolUtil.checkstr of ToolUtil.checkSum over all the preceding bytes.
				String checkif = strhub.substring(strhub.length() - 4,strhub.length());
				byte[] srPage = new byte[bytedata.length - 2];
				System.arraycopy(bytedata, 0, srPage, 0, bytedata.length - 2);
				int sum = ToolUtil.checkSum(srPage);
				String ifcheck = ToolUtil.checkstr(sum);
				// Only frames whose checksum matches reach sendToView, which starts field parsing
				// and may fire the callback.
				if(checkif.equals(ifcheck)){
					sendToView(bytedata);
					sent++;
				}else{
					CustomLog.ShowLog("error check !!!");
					break;
				}

			}

			// 最后一个 7EAA 之后的一帧（只有一帧时即整段）
			if (sent == m && resourcebyte.length - lastLen >= 11) {
				// Handles what follows the last delimiter. When the burst holds one frame that is
				// the whole burst, since lastLen is still 0. It is parsed only if every earlier
				// frame succeeded and at least 11 bytes remain.
				resourcebyte = Arrays.copyOfRange(resourcebyte, lastLen, resourcebyte.length);
				resource = ToolUtil.bytesToHexString(resourcebyte);
				System.arraycopy(resourcebyte, 9, headLenght, 0, 2);
				String strHeadLenght = ToolUtil.bytesToHexString(headLenght);
				CustomLog.ShowLog("get headleng str: " + strHeadLenght);
				// Header length field from bytes 9-10 plus 2; it is only logged here.
				hLength = ((headLenght[0] << 8) & 0xff00) | ((headLenght[1] & 0xff) + 2);
				// Turns the hex index of the 7F into a byte count that includes the 7F. Example:
				// 7F at hex 60 gives (60 + 2) / 2 = 31 bytes. With no 7F, (-1 + 2) / 2 rounds to
				// 1, which fails the next check.
				float inex =(float) (indexOfByte(resource, "7F") + 2)/2;
				int index = Math.round(inex);
				// At least 28 bytes through the 7F, meaning the end marker sits at byte 27 or
				// later.
				if(index > 27){
					CustomLog.ShowLog("get headleng: " + hLength);
					byte[] result = new byte[index];
					System.arraycopy(resourcebyte, 0, result, 0, index);
					CustomLog.ShowLog("get sendToView: " + ToolUtil.bytesToHexString(result));
					String ifdata = ToolUtil.bytesToHexString(result);
					// Same extraction and checks as in the loop above, using only the bytes up to
					// and including the 7F.
					String datastr = ifdata.substring(ifdata.indexOf("7E") + 2, indexOfByte(ifdata, "7F"));
					byte[] bytedata = ToolUtil.hexStringToBytes(datastr);
					bytedata = translateData(bytedata);
					// Same 19-byte minimum as in the loop, for the fixed header that sendToView
					// reads.
					if(bytedata.length < 19){
						CustomLog.ShowLog("Wrong length !!!");
						return;
					}
					String strhub = ToolUtil.bytesToHexString(bytedata);
					String checkif = strhub.substring(strhub.length() - 4,strhub.length());
					byte[] srPage = new byte[bytedata.length - 2];
					System.arraycopy(bytedata, 0, srPage, 0, bytedata.length - 2);
					int sum = ToolUtil.checkSum(srPage);
					String ifcheck = ToolUtil.checkstr(sum);
					if(checkif.equals(ifcheck)){
						sendToView(bytedata);
					}else{
						CustomLog.ShowLog("error check !!!");
					}

				}else{
					CustomLog.ShowLog("Wrong length !!!");
				}
			}
		}
	}

	/**
	 * 十六进制串中按字节对齐查找，例如 "07FF" 里的 "7F" 不算
	 */
	private int indexOfByte(String hex, String b){
		// Returns the first even hex index where b occurs, or -1. Example: in "07FF" the "7F" at
		// index 1 is skipped and -1 results.
		int i = hex.indexOf(b);
		while(i >= 0 && i % 2 != 0){
			i = hex.indexOf(b, i + 1);
		}
		return i;
	}

	/**
	 * Translator for 7D
	 */
	private byte[] translateData(byte[] chileByte){
		// Reverses the outgoing escaping: 7D 01, 7D 02 and 7D 03 become 7D, 7E and 7F, each pair
		// collapsing to one byte, and p counts the collapsed pairs. Example: AA 7D 02 10 becomes
		// AA 7E 10, with p = 1 and 3 bytes returned.
		int n = 0;
		int p = 0;
		int lenght = chileByte.length;
		byte[] trlBytes = new byte[lenght];
		for(int i = 0 ; i < lenght ; i++){
			// Bytes are compared through their ToolUtil.byteToString text rather than numerically.
			if("7D".equals(ToolUtil.byteToString(chileByte[i]))){
				if(i+1 < lenght){
					if("01".equals(ToolUtil.byteToString(chileByte[i + 1]))){
						trlBytes[n] = (byte)0x7D;
						i++;
						p++;
					}else if("02".equals(ToolUtil.byteToString(chileByte[i + 1]))){
						trlBytes[n] = (byte)0x7E;
						i++;
						p++;
					}else if("03".equals(ToolUtil.byteToString(chileByte[i + 1]))){
						trlBytes[n] = (byte)0x7F;
						i++;
						p++;
					}else{
						// A 7D followed by any other byte is kept as is, and the following byte is
						// then handled on its own in the next iteration.
						trlBytes[n] = (byte)0x7D;
					}
				}
			}else{
				trlBytes[n] = chileByte[i];
			}
			n++;
		}
		// The work array is sized for the input; trimming by p drops the slots freed by collapsed
		// pairs.
		if(p > 0){
			byte[] resultByte = new byte[lenght - p];
			System.arraycopy(trlBytes, 0, resultByte, 0, lenght - p);
			return resultByte;
		}
		return trlBytes;
	}

	/**
	 * 拆分包,解析前篇
	 * @param tranDate
	 */
	private void sendToView(byte[] tranDate) {
		// Parses one unescaped, checksum-verified frame whose byte 0 is AA. The hub ID, header
		// fields and MAC are stored first, then any application data is handed to
		// analysisApplicationData, which drives the rest of the parsing and the callback.
		int lenght = tranDate.length;
		CustomLog.ShowLog("get data: " + ToolUtil.bytesToHexString(tranDate));
		byte[] hubID = new byte[4];
		// Bytes 1-4 are the hub ID, kept twice: as hex text for building the ACK, and as the
		// decimal string that getHubid returns.
		System.arraycopy(tranDate, 1, hubID, 0, 4);
		setHubIDStr(ToolUtil.bytesToHexString(hubID));
		int id = ToolUtil.byteArrayToInt(hubID);
		CustomLog.ShowLog("get hub ID: " + id);
		setHubid(id + "");
		byte[] header = new byte[14];
		// The 14-byte header covers frame bytes 5-18: order number (2), version (1), header length
		// (2, only logged), action flags (3) and MAC (6).
		System.arraycopy(tranDate, 5, header, 0, 14);
		CustomLog.ShowLog("get header: " + ToolUtil.bytesToHexString(header));

		byte[] orderNum = new byte[2];
		System.arraycopy(header, 0, orderNum, 0, 2);
		String order = ToolUtil.bytesToHexString(orderNum);
		CustomLog.ShowLog("get orderNum: " + order);
		setOrder(order);

		String version = ToolUtil.byteToString(header[2]);
		CustomLog.ShowLog("get version: " + version);
		setVersion(version);

		byte[] headLenght = new byte[2];
		System.arraycopy(header, 3, headLenght, 0, 2);
		String hLength = ToolUtil.bytesToHexString(headLenght);
		CustomLog.ShowLog("get headLenght: " + hLength);

		byte[] actFlag = new byte[3];
		System.arraycopy(header, 5, actFlag, 0, 3);
		// Only the bit that ToolUtil.getBit reports at position 0 of the third flag byte is kept;
		// checkAckState sends an ACK when it is 1.
		int flag = ToolUtil.getBit(actFlag[2], 0);
		setActFlag(flag + "");
		CustomLog.ShowLog("get flag: " + flag);

		byte[] mac = new byte[6];
		System.arraycopy(header, 8, mac, 0, 6);
		// This hub-header MAC is what the ANT and BLE filters in analysisPagetData compare with
		// the target MAC.
		setMac(ToolUtil.getMac(mac));

		// Application data is whatever lies between the 19 header bytes and the 2 checksum bytes.
		// Example: a 30-byte frame yields 9 bytes starting at offset 19; a 21-byte frame has none,
		// so no callback fires.
		if(lenght - 21 > 0){
			byte[] checksum = new byte[lenght - 21];
			System.arraycopy(tranDate, 19, checksum, 0, lenght - 21);
			String sum = ToolUtil.bytesToHexString(checksum);
			CustomLog.ShowLog("get apldata: " + sum);
			analysisApplicationData(checksum);
		}
		CustomLog.ShowLog("get totall: " + lenght);
		byte[] checksum = new byte[2];
		// The checksum was already verified in byteAnalysis and is only logged here.
		System.arraycopy(tranDate, lenght - 2, checksum, 0, 2);
		String sum = ToolUtil.bytesToHexString(checksum);
		CustomLog.ShowLog("get checksum: " + sum);
	}

	/**
	 * application
	 * @param data
	 */
	private void analysisApplicationData (byte[] data) {
		// Byte 0 is the command that selects how every item in this frame is parsed. The remaining
		// bytes are a sequence of items, each with a key byte, a 2-byte length decoded by
		// ToolUtil.keyValueLen, and that many value bytes.
		String cmd = ToolUtil.byteToString(data[0]);
		CustomLog.ShowLog("application data cmd: " + cmd);
		setCmd(cmd);
		//解析pagetdata
		byte[] applicationdate = new byte[data.length - 1];
		System.arraycopy(data, 1, applicationdate, 0, data.length - 1);
		CustomLog.ShowLog("get appli ant length: "+ applicationdate.length);
		CustomLog.ShowLog("get appli applicationdate: "+ ToolUtil.bytesToHexString(applicationdate));

		// The loop counter only caps iterations; the real progress is position, which advances by
		// 3 plus the value length per item.
		int position = 0;
		for(int i = 0 ; i < applicationdate.length ; i ++){
			byte[] keyHeader = new byte[2];
			CustomLog.ShowLog("get position: "+ position);
			// At least a full 3-byte item header must remain, otherwise the rest is discarded.
			if(position + 3 > applicationdate.length){
				CustomLog.ShowLog("Wrong length !!!");
				break;
			}
			// The length bytes sit at offsets 1-2 of the item, after its key byte.
			System.arraycopy(applicationdate, 1 + position, keyHeader, 0, 2);
			CustomLog.ShowLog("get key_header str: "+ ToolUtil.bytesToHexString(keyHeader));
			int keylen = ToolUtil.keyValueLen(keyHeader);
			CustomLog.ShowLog("get key_header len: "+ keylen);
			// A negative length, or one running past the end, stops parsing; items already handled
			// keep their effect.
			if(keylen < 0 || keylen > applicationdate.length - position - 3){
				CustomLog.ShowLog("Wrong length !!!");
				break;
			}
			//把一整包的数据按每一小课数据进行分割
			byte[] pagetdata = new byte[3+keylen];
			CustomLog.ShowLog("get copy len: "+ (keylen+3));
			CustomLog.ShowLog("get copy start: "+ position);
			// The copy includes the 3-byte item header, which the downstream parsers skip
			// themselves.
			System.arraycopy(applicationdate, position, pagetdata, 0, 3 + keylen);
			position += (3 + keylen);
			analysisPagetData(pagetdata);
			if(position >= applicationdate.length){
				break;
			}
		}
	}

	/**
	 * page
	 * @param pagetdata
	 */
	private  void analysisPagetData(byte[] pagetdata) {
		// Stores the item key, dispatches on the frame command, sends an ACK if one is due, and
		// then decides whether to notify the callback. Because the fields are cleared only once
		// per burst, a later item overwrites values from an earlier one, and the callback can fire
		// once per item.
		String key = ToolUtil.byteToString(pagetdata[0]);
		setKey(key);
		CustomLog.ShowLog("analysisPagetData key: "+ key);
		String tranMsg = ToolUtil.bytesToHexString(pagetdata);
		CustomLog.ShowLog("analysisPagetData pagetdata: "+ tranMsg);
		String dataType = "";
		if("01".equals(getCmd())){
			CustomLog.ShowLog("analysisPagetData ant data");
			dataType = "ant";
			// With no target MAC every item is parsed. Otherwise only items whose hub-header MAC
			// matches the target's last three characters are parsed.
			if(ToolUtil.isEmpty(getTargetMac())){
				analysisAntPacketData(pagetdata);
			}else{
				if(matchingMac(getMac())){
					analysisAntPacketData(pagetdata);
				}
			}
		}else if("02".equals(getCmd())){
			// BLE items are parsed only when their hex text contains one of these two byte
			// sequences; other BLE items set only the data type.
			if(tranMsg.contains("160238") || tranMsg.contains("FF04FF")){
				CustomLog.ShowLog("analysisPagetData ble data");
				dataType = "ble";
				if(ToolUtil.isEmpty(getTargetMac())){
					analysisBlePacketData(pagetdata);
				}else{
					if(matchingMac(getMac())){
						analysisBlePacketData(pagetdata);
					}
				}
			}else{
				CustomLog.ShowLog("ble datas is other comperny datas");
			}

		}else if("04".equals(getCmd())){
			CustomLog.ShowLog("analysisPagetData heart beat data");
			dataType = "heart beat";
			// Heartbeat items are parsed regardless of the target filters; command 64 items are
			// tagged "ack" and nothing more.
			Heartbeat(pagetdata);
		}else if("64".equals(getCmd())){
			CustomLog.ShowLog("analysisPagetData ack data");
			dataType = "ack";
		}
		//赋值类型
		setDatatype(dataType);

		// Runs for every item that reaches here, so a frame with several items can send several
		// ACKs.
		checkAckState();
		// Without any target the callback fires when targetFlag is still true after parsing. With
		// a target MAC or ID it fires only when chileafDevice was set, by a BLE name or MAC match
		// or by a 0xFF part.
		if(ToolUtil.isEmpty(getTargetMac()) && ToolUtil.isEmpty(getTargetID())){
			CustomLog.ShowLog("lumora partbyte callBack not select isTargetFlag() state: " + isTargetFlag());
			if(isTargetFlag()){
				CustomLog.ShowLog("lumora partbyte callBack isTargetFlag............");
				callBack.onComplete(getCmd());
			}
		}else{
			CustomLog.ShowLog("lumora partbyte 洛默筛选 callBack is select isChileafDevice() state: " + isChileafDevice());
			if(isChileafDevice()){
				CustomLog.ShowLog("lumora partbyte 洛默筛选............");
				callBack.onComplete(getCmd());
			}
		}
	}

	private void analysisAntPacketData(byte[] pagetdata) {
		// Handles only items with key 01. data starts after the 3-byte item header, and its first
		// byte selects the device branch: 120, 121 or 80.
		String key = ToolUtil.byteToString(pagetdata[0]);
		if("01".equals(key)){
			byte[] data = new byte[pagetdata.length - 3];
			System.arraycopy(pagetdata, 3, data, 0, pagetdata.length - 3);
			CustomLog.ShowLog("analysisPagetData: "+ ToolUtil.bytesToHexString(data));
			String deviceType = "";
			//心跳
			if(data.length >= 14 && 120 == data[0]){
				CustomLog.ShowLog("aheart rate device... ");
				deviceType = "Heart Rate Device";
				//			Device ID
				byte[] deviceID = new byte[4];
				System.arraycopy(data, 2, deviceID, 0, 4);
				int devID = ToolUtil.byteArrayToInt(deviceID);
				CustomLog.ShowLog("analysisPagetData device id: "+ devID);
				setDeviceID(devID + "");
				//			ANT PAGE
				byte[] antPage = new byte[8];
				System.arraycopy(data, 6, antPage, 0, 8);
				CustomLog.ShowLog("analysisPagetData antPage: "+ ToolUtil.bytesToHexString(antPage));
				//			Heart rate
				int heartRate = ToolUtil.byteToInt(antPage[7]);
				CustomLog.ShowLog("analysisPagetData heartRate: "+ heartRate);
				setHeartrate(String.valueOf(heartRate));
				byte[] byteNumber = new byte[1];
				System.arraycopy(antPage, 0, byteNumber, 0, 1);
				//			Page number
				String ifbyteNumber = ToolUtil.bytesToHexString(byteNumber);
				CustomLog.ShowLog("analysisPagetData page number: "+ ifbyteNumber);
				//				数据源选择(steps & Calorie)    还是常规心跳数据(page num == 00 or 80)
				if("00".equals(ifbyteNumber) || "80".equals(ifbyteNumber)){
					byte[] ifData = new byte[1];
					System.arraycopy(antPage, 1, ifData, 0, 1);
					String BinaryStr = ToolUtil.bytes2BinaryStr(ifData);
					// Index of the first 1 bit of page byte 1: 0 means its top bit is set (steps),
					// anything else means calories, including -1 for a zero byte.
					int ifint =BinaryStr.indexOf("1");
					byte[] ANTPage = new byte[2];
					System.arraycopy(antPage, 2, ANTPage, 0, 2);
					if(ifint == 0){
						//步数
						String strANTPage = ToolUtil.bytesToHexString(ifData);
						// When byte 1 starts with hex digit 8, its low digit becomes bits 16-23 of
						// the count.
						int indexbty = strANTPage.indexOf("8");
						if(indexbty == 0){
							String suindexbty = strANTPage.substring(indexbty + 1);
							int suindexint =  Integer.parseInt(suindexbty, 16);
							// Example: byte 1 = 0x83 and page bytes 2-3 = 0x12 0x34 give 0x031234
							// = 201268 steps.
							int Stepsstrdata = ((ANTPage[0] & 0xff)<< 8 | (ANTPage[1] & 0xff)| ((suindexint & 0xff)<<16));
							CustomLog.ShowLog("analysisPagetData page Steps: "+ Stepsstrdata);
							setStep(String.valueOf(Stepsstrdata));
						}else{
							// For a top digit other than 8, the seven bits after the top bit go
							// through ToolUtil.BinaryHexString and supply bits 16-23.
							String sustr = BinaryStr.substring(1, BinaryStr.length());
							int suindexint =  Integer.parseInt(ToolUtil.BinaryHexString(sustr), 16);
							int Stepsstrdata = ((ANTPage[0] & 0xff)<< 8 | (ANTPage[1] & 0xff)| ((suindexint & 0xff)<<16));
							CustomLog.ShowLog("analysisPagetData page Steps: "+ Stepsstrdata);
							setStep(String.valueOf(Stepsstrdata));
						}
					}else{
						//卡路里	1.Kcal/c

						String strANTPage = ToolUtil.bytesToHexString(ifData);
						int indexbty = strANTPage.indexOf("8");
						if(indexbty == 0){
							String suindexbty = strANTPage.substring(indexbty + 1);
							int suindexint =  Integer.parseInt(suindexbty, 16);
							int caloriestrdata = ((ANTPage[0] & 0xff)<< 8 | (ANTPage[1] & 0xff)| ((suindexint & 0xff )<<16));
							// Calories are stored in tenths: a combined value of 300 yields
							// "30.0".
							float caloriestrdatasum = caloriestrdata / 10.0F;
							CustomLog.ShowLog("analysisPagetData page calorie: "+ caloriestrdatasum);
							setCalorie(String.valueOf(caloriestrdatasum));
						}else{
							String sustr = BinaryStr.substring(1, BinaryStr.length());
							int suindexint =  Integer.parseInt(ToolUtil.BinaryHexString(sustr), 16);
							int caloriestrdata = ((ANTPage[0] & 0xff)<< 8 | (ANTPage[1] & 0xff)| ((suindexint & 0xff )<<16));
							float caloriestrdatasum = caloriestrdata / 10.0F;
							CustomLog.ShowLog("analysisPagetData page calorie: "+ caloriestrdatasum);
							setCalorie(String.valueOf(caloriestrdatasum));
						}
					}

				}
			}else if(data.length > 0 && 121 == data[0]){//速度
				// For this branch only the device type is set; no readings are parsed.
				CustomLog.ShowLog("analysisPagetData ant data");
				deviceType = "Bike speed \u0026 cadence device";
			}else if(data.length >= 14 && 80 == data[0]){
				CustomLog.ShowLog("Rope skipping.........");
				deviceType = "Rope skipping";
				//			Device ID
				byte[] deviceIDby = new byte[4];
				System.arraycopy(data, 2, deviceIDby, 0, 4);
				int devID1 = ToolUtil.byteArrayToInt(deviceIDby);
				CustomLog.ShowLog("analysisPagetData device id: "+ devID1);
				setDeviceID(devID1 + "");
				//			ANT PAGE
				byte[] antPage = new byte[8];
				System.arraycopy(data, 6, antPage, 0, 8);
				CustomLog.ShowLog("analysisPagetData antPage: "+ ToolUtil.bytesToHexString(antPage));

				byte[] byNumber = new byte[1];
				System.arraycopy(antPage, 0, byNumber, 0, 1);
				String byteNumber = ToolUtil.bytesToHexString(byNumber);
				CustomLog.ShowLog("analysisPagetData page number: "+ byteNumber);
				//			LSB
				byte[] counterLsb = new byte[1];
				System.arraycopy(antPage, 2, counterLsb, 0, 1);
				//			MSB
				byte[] counterHsb = new byte[1];
				System.arraycopy(antPage, 3, counterHsb, 0, 1);
				//			COUNTER
				byte[] counterSum = ToolUtil.byteSum(counterLsb[0], counterHsb[0]);
				int counterint = ToolUtil.byteArraysToint(counterSum);
				CustomLog.ShowLog("analysisPagetData counter: "+ counterint);
				setCounter(counterint + "");
				//				LSB
				byte[] TimeLsb = new byte[1];
				System.arraycopy(antPage, 4, TimeLsb, 0, 1);
				//				MSB
				byte[] TimeHsb = new byte[1];
				System.arraycopy(antPage, 5, TimeHsb, 0, 1);
				byte[] TimeSum = ToolUtil.byteSum(TimeLsb[0], TimeHsb[0]);
				int Timeint = ToolUtil.byteArraysToint(TimeSum);
				CustomLog.ShowLog("analysisPagetData Time: "+ Timeint);
				setTime(Timeint + "");
			}

			// Runs for any key-01 item, so an unrecognised first byte leaves the device type
			// empty.
			setDeviceType(deviceType);

		}else{
			CustomLog.ShowLog("analysisPagetData ant+ key not for 01 !");
		}
	}

	private void analysisBlePacketData(byte[] data) {
		// Strips the 3-byte item header and, for key 01 only, walks the rest as records. Each
		// record begins with a length byte that counts the record including itself, and each
		// record goes to dataAnalysis.
		CustomLog.ShowLog("analysisBlePacketData msg: "+ ToolUtil.bytesToHexString(data));
		//解析pagetdata
		byte[] pagetdata = new byte[data.length - 3];
		System.arraycopy(data, 3, pagetdata, 0, data.length - 3);
		CustomLog.ShowLog("analysis ble PagetData: "+ ToolUtil.bytesToHexString(pagetdata));
		if("01".equals(getKey())){
			int position = 0;
			for(int i = 0 ; i < pagetdata.length ; i ++){
				byte[] bytelen = new byte[1];
				System.arraycopy(pagetdata, position, bytelen, 0, 1);
				// Read unsigned, so a length byte of 0xC8 means 200, not -56.
				int len = bytelen[0] & 0xff;
				CustomLog.ShowLog("len: "+ len);
				// A zero length would never advance position, and an overlong one would read past
				// the end; both stop the walk.
				if(len == 0 || len > pagetdata.length - position){
					break;
				}
				byte[] bytedata = new byte[len];
				System.arraycopy(pagetdata, position, bytedata, 0, len);
				position += len;
				dataAnalysis(bytedata);
				CustomLog.ShowLog("analysisBlePacketData position: "+ position);
				if(position == pagetdata.length){
					break;
				}
			}
		}
	}

	private void dataAnalysis(byte[] data) {
		// A record holds its length byte, the advertising bytes, one RSSI byte and a 6-byte MAC at
		// the end. The advertising bytes are split into parts of a length byte L followed by L
		// bytes, each part going to partAnalysis.
		CustomLog.ShowLog("dataAnalysis: "+ ToolUtil.bytesToHexString(data));
		// Eight bytes are the fixed overhead (length, RSSI, MAC), so shorter records carry nothing
		// to parse.
		if(data.length < 8){
			return;
		}
		CustomLog.ShowLog("dataAnalysis len: "+ ToolUtil.byteToString(data[0]));
		String rssi = ToolUtil.byteToString(data[data.length - 7]);
		CustomLog.ShowLog("dataAnalysis rssi: "+ rssi);
		byte[] mac = new byte[6];
		System.arraycopy(data, data.length - 6, mac, 0, 6);
		CustomLog.ShowLog("dataAnalysis mac: "+ ToolUtil.bytesToHexString(mac));

		byte[] bledata = new byte[data.length - 8];
		// Drops the leading length byte and the trailing 7 bytes. Example: a 20-byte record yields
		// 12 advertising bytes starting at offset 1.
		System.arraycopy(data, 1, bledata, 0, data.length - 8);
		CustomLog.ShowLog("bledata: "+ ToolUtil.bytesToHexString(bledata));

		int position = 0;
		for(int i = 0 ; i < bledata.length ; i ++){
			byte[] blelen = new byte[1];
			System.arraycopy(bledata, position, blelen, 0, 1);
			// A part spans L + 1 bytes. Example: 02 01 06 has L = 2 and takes three bytes.
			int len = blelen[0] & 0xff;
			CustomLog.ShowLog("len: "+ len);
			byte[] bytedata = new byte[len+1];
			CustomLog.ShowLog("dataAnalysis position: "+ position + " ;len: " + (len + 1));
			// A part longer than what remains stops the walk; earlier parts have already been
			// applied.
			if(len + 1 > bledata.length - position){
				break;
			}
			CustomLog.ShowLog("dataAnalysis bledata len: "+ bledata.length);
			System.arraycopy(bledata, position, bytedata, 0, len + 1);
			position += len + 1;
			partAnalysis(bytedata);
			CustomLog.ShowLog("dataAnalysis position: "+ position);
			if(position >= bledata.length){
				break;
			}
		}
	}

	private void partAnalysis(byte[] partbyte) {
		// Acts on one advertising part: byte 1 is its type, and data holds the L - 1 bytes after
		// the type. Parts of two bytes or fewer are ignored. Since the two filter flags are only
		// reassigned here, their final value comes from the last part in the burst that set them.
		CustomLog.ShowLog("partbyte msg: "+ ToolUtil.bytesToHexString(partbyte));
		if(partbyte.length > 2){
			String type = ToolUtil.byteToString(partbyte[1]);
			CustomLog.ShowLog("partbyte type: "+ type);
			int len = partbyte[0] & 0xff;
			// L counts the type byte, hence one byte fewer of data.
			byte[] data = new byte[len - 1];
			System.arraycopy(partbyte, 2, data, 0, len - 1);
			CustomLog.ShowLog("partbyte data: "+ ToolUtil.bytesToHexString(data));
			// Type 03 parts clear targetFlag; only their hex is logged.
			if ("03".equals(type)){
				String msg = ToolUtil.bytesToHexString(data);
				CustomLog.ShowLog("partbyte data uuid: "+ msg);
				setTargetFlag(false);
			}else if ("09".equals(type)){
				String msg = ToolUtil.asciiToString(ToolUtil.bytesToHexString(data));
				CustomLog.ShowLog("lumora partbyte data bleName: "+ msg);
				// The name matches the target ID when the last seven characters are equal, and
				// both must be longer than seven characters. Example: target "HR-0012345" and name
				// "ABC0012345" share "0012345".
				if(!ToolUtil.isEmpty(getTargetID()) && getTargetID().length()>7 && msg.length()>7){
					if(msg.substring(msg.length() - 7, msg.length()).equals(getTargetID().substring(getTargetID().length() - 7, getTargetID().length()))){
						setChileafDevice(true);
						CustomLog.ShowLog("lumora partbyte data 洛默筛选");
					}
				}
				setBleName(msg);
			}else if ("FF".equals(type)){
				String msg = ToolUtil.bytesToHexString(data);
				CustomLog.ShowLog("lumora partbyte data msg: "+ msg);
				// Only parts with L = 7 are decoded. With other lengths a 0xFF part changes
				// nothing.
				if("07".equals(ToolUtil.byteToString(partbyte[0]))){
					// data[0] must be 04; any other value clears targetFlag and leaves the part
					// unparsed.
					if(!"04".equals(ToolUtil.byteToString(data[0]))){
						setTargetFlag(false);
						return;
					}
					// Reads version from data[2], battery from data[3] and heart rate from
					// data[5], all unsigned, then marks the packet as both matching and
					// reportable.
					byte[] uuidbyte = new byte[1];
					System.arraycopy(data, 2, uuidbyte, 0, 1);
					int version = uuidbyte[0] & 0xff;
					CustomLog.ShowLog("lumora partbyte data version: "+ version);
					setVersion(version + "");

					byte[] battery = new byte[1];
					System.arraycopy(data, 3, battery, 0, 1);
					int bat = battery[0] & 0xff;
					CustomLog.ShowLog("lumora partbyte data battery: "+ bat);
					setBattery(bat + "");

					byte[] heartRate = new byte[1];
					System.arraycopy(data, 5, heartRate, 0, 1);
					int heartrate = heartRate[0] & 0xff;
					CustomLog.ShowLog("lumora partbyte data heartrate: "+ heartrate);
					setHeartrate(heartrate + "");

					setChileafDevice(true);
					setTargetFlag(true);
				}
			}else if("16".equals(type)){
				// Only parts with L = 0x0F are decoded, which leaves 14 data bytes, enough for
				// every read below.
				if("0F".equals(ToolUtil.byteToString(partbyte[0]))){
					String msg = ToolUtil.bytesToHexString(data);
					CustomLog.ShowLog("lumora partbyte data huawei msg: "+ msg);

					byte[] uuidbyte = new byte[2];
					System.arraycopy(data, 0, uuidbyte, 0, 2);

					byte[] mac = new byte[6];
					if(len < 9){
						CustomLog.ShowLog("lumora partbyte data abnormal len<9");
						return;
					}
					System.arraycopy(data, 2, mac, 0, 6);
					String huaweiMAC = ToolUtil.bytesToHexString(mac);
					CustomLog.ShowLog("partbyte data huawei mac1: "+ huaweiMAC);
					// The first two data bytes must be 02 38; any other pair clears targetFlag and
					// stops here.
					if(!"0238".equals(ToolUtil.bytesToHexString(uuidbyte))){
						setTargetFlag(false);
						return;
					}
					CustomLog.ShowLog("lumora partbyte data huawei 洛默筛选");
					// chileafDevice reflects the MAC carried in this part. setMac replaces the hub
					// MAC, so a later ACK carries this device MAC.
					setChileafDevice(matchingMac(huaweiMAC));
					setMac(ToolUtil.getMac(mac));

					if(len < 12){
						CustomLog.ShowLog("lumora partbyte data abnormal len<12");
						return;
					}
					byte[] stepnum = new byte[3];
					System.arraycopy(data, 8, stepnum, 0, 3);
					// A 3-byte little-endian step count: data 10 27 00 gives 0x002710 = 10000.
					int step = ((stepnum[2] << 16) & 0xff0000) | ((stepnum[1] << 8) & 0xff00) | (stepnum[0] & 0xff);
					CustomLog.ShowLog("lumora partbyte data huawei stepnum int: "+ step);
					setStep(step + "");

					if(len < 13){
						CustomLog.ShowLog("lumora partbyte data abnormal len<13");
						return;
					}
					byte[] heartrate = new byte[1];
					System.arraycopy(data, 11, heartrate, 0, 1);
					int rate = heartrate[0] & 0xff;
					CustomLog.ShowLog("lumora partbyte data huawei rate: "+ rate);
					setHeartrate(rate + "");

					if(len < 15){
						CustomLog.ShowLog("lumora partbyte data abnormal len<15");
						return;
					}
					byte[] caloriebyte = new byte[2];
					System.arraycopy(data, 12, caloriebyte, 0, 2);
					// A 2-byte little-endian calorie value: data E8 03 gives 1000.
					int calorie = (caloriebyte[1] << 8 & 0xff00) | (caloriebyte[0] & 0xff);
					CustomLog.ShowLog("lumora partbyte data huawei calorie: "+ calorie);
					setCalorie(calorie + "");

					setTargetFlag(true);
				}else{
					CustomLog.ShowLog("lumora partbyte ble data type for 16 but len equal 0F !");
				}

			}else{
				// Any other part type clears targetFlag.
				setTargetFlag(false);
			}
		}
	}

	private boolean matchingMac(String mac){
		// Compares only the last three characters after removing colons, and is case-sensitive.
		// Example: "AA:BB:CC:DD:EE:F1" matches a target ending "EF1". It is false when no target
		// is set or when the MAC has three characters or fewer.
		String macStr = mac.replace(":", "");
		CustomLog.ShowLog("matchingMac get mac: "+ macStr);
		if(null != getTargetMac() && !ToolUtil.isEmpty(getTargetMac())){
			CustomLog.ShowLog("matchingMac get mac not mepty !");
			if(macStr.length() > 3 && getTargetMac().length() >= 3){
				if(macStr.substring(macStr.length() - 3, macStr.length()).equals(getTargetMac().substring(getTargetMac().length() - 3, getTargetMac().length()))){
					CustomLog.ShowLog("matchingMac get mac same !");
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Filters set by the application; when both are empty or null, every packet whose targetFlag
	 * stays true reaches the callback.
	 */
	private String targetMac, targetID;
	/**
	 * Set when a BLE part matches the target by name or MAC, or comes from a 0xFF part; reset at
	 * the start of each burst.
	 */
	private boolean chileafDevice = false;
	/**
	 * Starts true for each burst and is cleared by BLE parts of unwanted types; it decides the
	 * callback only when no target is set.
	 */
	private boolean targetFlag = false;

	private void checkAckState(){
		// ACKs heartbeats (command 04) and any frame whose action flag bit is 1, using the hub ID
		// hex text and the current MAC field.
		if("04".equals(getCmd()) || "1".equals(getActFlag())){
			String ack = ackBack(getHubIDStr(),getMac());
			CustomLog.ShowLog("ack back: " + ack);
			socketAckBack(ToolUtil.hexStringToBytes(ack));
		}
	}
	/**
	 * Stream of the last socket an ACK was written to, kept so disConnect can flush and close it.
	 */
	private OutputStream outputStream;
	/**
	 * Builds the ACK frame sent back to the hub.
	 *
	 * @param id hub id as hex string
	 * @param mac device mac
	 * @return ACK frame as hex string
	 */
	private String ackBack(String id, String mac){
		// Assembles 7E AA, the escaped hub ID, a fixed header, the escaped MAC without colons,
		// fixed application bytes, a checksum and 7F.
		String msg = "7EAA";
		String hubid = translationChart(id);
		String header = "000035001B000000";
		String macStr = translationChart(mac.replaceAll(":",""));
		String appdata = "640100020000";
		// The checksum is 2 plus the byte count of the parts between the markers, XORed with
		// 0x3a3a. Example: a 4-byte hub ID, 8 header bytes, a 6-byte MAC and 6 application bytes
		// give 2 + 24 = 26, and 26 ^ 0x3a3a = 0x3A20.
		int sum = 2 + (hubid.length() + header.length() + macStr.length() + appdata.length()) / 2;
		// For sums under 256 the XOR result always has four hex digits, so the checksum takes two
		// bytes.
		return msg + hubid + header + macStr + appdata + Integer.toHexString(sum ^ 0x3a3a).toUpperCase() + "7F";
	}

	private String translationChart(String msg){
		// Escapes the three marker bytes so they cannot appear inside a frame: 7D, 7E and 7F
		// become 7D 01, 7D 02 and 7D 03. Example: "127E" becomes "127D02". This is the inverse of
		// translateData.
		byte[] bytes = ToolUtil.hexStringToBytes(msg);
		String str = "";
		int lenght = bytes.length;
		for(int i = 0 ; i < lenght ; i++){
			if("7D".equals(ToolUtil.byteToString(bytes[i]))){
				str += "7D01";
			}else if("7E".equals(ToolUtil.byteToString(bytes[i]))){
				str += "7D02";
			}else if("7F".equals(ToolUtil.byteToString(bytes[i]))){
				str += "7D03";
			}else{
				str += ToolUtil.byteToString(bytes[i]);
			}
		}
		return str;
	}

	private  static final String[] hexArray = { "0", "1", "2", "3", "4", "5","6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	/**
	 * Maps a signed byte value to two lowercase hex digits by first adding 256 to negatives.
	 * Example: -1 becomes 255, giving "ff".
	 */
	public  String byteToHex(int n) {
		if (n < 0) {
			n += 256;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexArray[d1] + hexArray[d2];
	}
	private void socketAckBack(final byte[] bytes){
		// The socket is captured at call time, while the parse lock still holds, so a later
		// reassignment by another hub thread cannot redirect this ACK. The write then runs on its
		// own thread so parsing does not wait on the network.
		final Socket socket = clientSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					outputStream = socket.getOutputStream();
					outputStream.write(bytes);
					CustomLog.ShowLog("socketAckBack ack back suc ");
				} catch (IOException e1) {
					e1.printStackTrace();
					CustomLog.ShowLog("socketAckBack IOException");
				}
			}
		}).start();
	}

	private boolean delayEnd = false;
	//延时方法
	private void delay(long time){
		// Clears delayEnd and schedules a one-shot timer task that sets it to true after time
		// milliseconds; the calling thread does not wait.
		delayEnd = false;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				CustomLog.ShowLog("wait end !\n");
				cancel();
				delayEnd = true;
			}
		}, time);
	}
	//供应用程序决策
	private String order;

	private String version;

	@Override
	public String getDatatype() {
		return datatype;
	}

	private void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	@Override
	public String getHubid() {
		return hubid;
	}

	private void setHubid(String hubid) {
		this.hubid = hubid;
	}

	@Override
	public String getHeartrate() {
		return heartrate;
	}

	private void setHeartrate(String heartrate) {
		this.heartrate = heartrate;
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	private void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	@Override
	public String getOrder() {
		return order;
	}

	private void setOrder(String order) {
		this.order = order;
	}

	@Override
	public String getVersion() {
		return version;
	}

	private void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void disConnect() {
		// Does nothing until connectDevice has opened the listener. It flushes and closes the last
		// ACK stream and the last client socket, then closes the listener, which makes the blocked
		// accept throw and ends the loop in connectDevice.
		if(null != serverSocket){
			CustomLog.ShowLog("ServerSocket close .....");
			try {
				if(null != outputStream){
					outputStream.flush();
					outputStream.close();
				}
				if(null != clientSocket){
					clientSocket.close();
				}
				serverSocket.close();
				CustomLog.ShowLog("ServerSocket connect status: " + (null != clientSocket && clientSocket.isConnected()));

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void cleanCache(){
		// Resets every reading to an empty string. The target MAC and ID, the item key, the action
		// flag and the hub ID hex text are not reset here.
		setHubid("");
		setOrder("");
		setVersion("");
		setMac("");
		setCmd("");
		setDatatype("");

		setDeviceType("");
		setDeviceID("");
		setHeartrate("");
		setStep("");
		setBleName("");
		setBattery("");
		setCalorie("");
		setFrequency("");
		setDataSourceSelection("");
		setRemarks("");
		setBlethNamelen("");
		setBleUUIDlen("");
		setRssi("");
		setSignals("");
		setIPLength("");
		setPortlen("");
		setHuBversion("");
		setCounter("");
		setTime("");
	}

	//数据类型
	private String datatype;
	private String hubid;
	private String heartrate;
	private String deviceID;

	@Override
	public String getActFlag() {
		return actFlag;
	}

	private void setActFlag(String actFlag) {
		this.actFlag = actFlag;
	}
	private String actFlag;

	@Override
	public String getMac() {
		return mac;
	}

	private void setMac(String mac) {
		this.mac = mac;
	}
	private String mac;

	@Override
	public String getCmd() {
		return cmd;
	}

	private void setCmd(String cmd) {
		this.cmd = cmd;
	}
	private String cmd;

	@Override
	public String getDeviceType() {
		return deviceType;
	}

	private void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	//依赖于设备类型的字段
	private String deviceType;

	private String getHubIDStr() {
		return hubIDStr;
	}

	private void setHubIDStr(String hubIDStr) {
		this.hubIDStr = hubIDStr;
	}
	/**
	 * Hub ID as hex text, used for building the ACK; hubid holds the same ID as a decimal string.
	 */
	private String hubIDStr;
	private String step;
	private String calorie;
	private String battery;
	private String bleName;
	private String Frequency;
	private String DataSourceSelection;
	private String Remarks;
	private String BlethNamelen;
	private String BleUUIDlen;
	private String Rssi;
	private String Signals;
	private String IPLength;
	private String Portlen;
	private String HuBversion;
	private String Counter;
	private String Time;

	@Override
	public String getStep() {
		return step;
	}

	private void setStep(String step) {
		this.step = step;
	}

	@Override
	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	@Override
	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	@Override
	public String getBleName() {
		return bleName;
	}

	public void setBleName(String bleName) {
		this.bleName = bleName;
	}

	private boolean isChileafDevice() {
		return chileafDevice;
	}

	private void setChileafDevice(boolean chileafDevice) {
		this.chileafDevice = chileafDevice;
	}

	public String getTargetMac() {
		return targetMac;
	}

	@Override
	public void setTargetMac(String targetMac) {
		this.targetMac = targetMac;
	}

	public String getTargetID() {
		return targetID;
	}

	@Override
	public void setTargetID(String targetID) {
		this.targetID = targetID;
	}

	private boolean isTargetFlag() {
		return targetFlag;
	}

	private void setTargetFlag(boolean targetFlag) {
		this.targetFlag = targetFlag;
	}

	/**
	 * Key byte of the item being parsed, set in analysisPagetData and read by the BLE and
	 * heartbeat parsers to accept only key 01.
	 */
	private String key;

	private String getKey() {
		return key;
	}

	private void setKey(String key) {
		this.key = key;
	}
	@Override
	public String getFrequency() {
		return Frequency;
	}

	public void setFrequency(String frequency) {
		Frequency = frequency;
	}
	@Override
	public String getDataSourceSelection() {
		return DataSourceSelection;
	}

	public void setDataSourceSelection(String dataSourceSelection) {
		DataSourceSelection = dataSourceSelection;
	}
	@Override
	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	@Override
	public String getBlethNamelen() {
		return BlethNamelen;
	}

	public void setBlethNamelen(String blethNamelen) {
		BlethNamelen = blethNamelen;
	}
	@Override
	public String getBleUUIDlen() {
		return BleUUIDlen;
	}

	public void setBleUUIDlen(String bleUUIDlen) {
		BleUUIDlen = bleUUIDlen;
	}
	@Override
	public String getRssi() {
		return Rssi;
	}

	public void setRssi(String rssi) {
		Rssi = rssi;
	}
	@Override
	public String getSignals() {
		return Signals;
	}

	public void setSignals(String signals) {
		Signals = signals;
	}
	@Override
	public String getIPLength() {
		return IPLength;
	}

	public void setIPLength(String IPLength) {
		this.IPLength = IPLength;
	}

	@Override
	public String getPortlen() {
		return Portlen;
	}

	public void setPortlen(String portlen) {
		Portlen = portlen;
	}

	@Override
	public String getHuBversion() {
		return HuBversion;
	}

	public void setHuBversion(String HuBversion) {
		this.HuBversion = HuBversion;
	}

	@Override
	public String getCounter() {
		return Counter;
	}

	public void setCounter(String counter) {
		Counter = counter;
	}
	@Override
	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}


	// Hub heartbeat packet (cmd 0x04)
	public void Heartbeat(byte[] pagetdata){
		// Skips the 3-byte item header. Only key 01 with at least 11 bytes is parsed, each byte
		// giving one unsigned field in a fixed order: battery, frequency, data source, remark
		// length, BLE name limit, UUID limit, RSSI, network flag, IP length, port length and hub
		// version.
		byte[] Heartbeatdata = new byte[pagetdata.length - 3];
		System.arraycopy(pagetdata, 3, Heartbeatdata, 0, pagetdata.length - 3);
		CustomLog.ShowLog("Pagedata of heartbeat packet ："+ ToolUtil.bytesToHexString(Heartbeatdata));
		if("01".equals(key) && Heartbeatdata.length >= 11){
			//电量
			byte[] batterydata = new byte[1];
			System.arraycopy(Heartbeatdata, 0, batterydata, 0, 1);
			int BatteryInt = batterydata[0] &0xff;
			CustomLog.ShowLog("lumora partbyte data battery："+ ToolUtil.bytesToHexString(batterydata));
			setBattery(BatteryInt + "");
			byte[] frequencydata = new byte[1];
			System.arraycopy(Heartbeatdata, 1, frequencydata, 0, 1);
			int frequencyInt = frequencydata[0] &0xff;
			// Frequency is stored in halves: a byte of 5 gives "2.5".
			float frequencyfloat = frequencyInt / 2.0f;
			CustomLog.ShowLog("lumora partbyte data frequency："+ ToolUtil.bytesToHexString(frequencydata));
			setFrequency(frequencyfloat + "");

			//数据源
			byte[] sourcesData = new byte[1];
			System.arraycopy(Heartbeatdata, 2, sourcesData, 0, 1);
			String sourcesstr = ToolUtil.bytesToHexString(sourcesData);
			CustomLog.ShowLog("lumora partbyte  data sources："+ sourcesstr);
			setDataSourceSelection(sourcesstr);

			//				备注长度
			byte[] remarkslen = new byte[1];
			System.arraycopy(Heartbeatdata, 3, remarkslen, 0, 1);
			int remarkslenInt = remarkslen[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data  Remark length："+ ToolUtil.bytesToHexString(remarkslen));
			setRemarks(String.valueOf(remarkslenInt));

			//				限制蓝牙名称长度
			byte[] Bluetoothnamelen = new byte[1];
			System.arraycopy(Heartbeatdata, 4, Bluetoothnamelen, 0, 1);
			int BluetoothnamelenInt = Bluetoothnamelen[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data Limit Bluetooth name length："+ ToolUtil.bytesToHexString(Bluetoothnamelen));
			setBlethNamelen(String.valueOf(BluetoothnamelenInt));

			//				限制蓝牙 UUID 长度
			byte[] BluetoothUUIDlen = new byte[1];
			System.arraycopy(Heartbeatdata, 5, BluetoothUUIDlen, 0, 1);
			int BluetoothUUIDlenInt = BluetoothUUIDlen[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data Limit Bluetooth UUID length："+ ToolUtil.bytesToHexString(BluetoothUUIDlen));
			setBleUUIDlen(String.valueOf(BluetoothUUIDlenInt));

			//				rssi
			byte[] rssidata = new byte[1];
			System.arraycopy(Heartbeatdata, 6, rssidata, 0, 1);
			int rssiInt = rssidata[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data rssi："+ ToolUtil.bytesToHexString(rssidata));
			setRssi(String.valueOf(rssiInt));

			//				內网 / 外网 logo
			byte[] signdata = new byte[1];
			System.arraycopy(Heartbeatdata, 7, signdata, 0, 1);
			int signdInt = signdata[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data Intranet / Extranet logo："+ ToolUtil.bytesToHexString(signdata));
			setSignals(String.valueOf(signdInt));

			//				服务器盒子的 IP 长度
			byte[] IPlendata = new byte[1];
			System.arraycopy(Heartbeatdata, 8, IPlendata, 0, 1);
			int IPlenInt = IPlendata[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data IP length of server box："+ ToolUtil.bytesToHexString(IPlendata));
			setIPLength(IPlenInt+"");

			//				服务器盒子的 Port 长度
			byte[] portlen = new byte[1];
			System.arraycopy(Heartbeatdata, 9, portlen, 0, 1);
			int portlenint = portlen[0] &0xff;
			CustomLog.ShowLog("lumora partbyte  data Port length of server box："+ ToolUtil.bytesToHexString(portlen));
			setPortlen(String.valueOf(portlenint));

			//				HUB 软件版本
			byte[] Versioninformationdata = new byte[1];
			System.arraycopy(Heartbeatdata, 10, Versioninformationdata, 0, 1);
			int VersioninformationInt = Versioninformationdata[0] & 0xff;
			CustomLog.ShowLog("lumora partbyte  HUB Software version："+ ToolUtil.bytesToHexString(Versioninformationdata));
			setHuBversion(VersioninformationInt + "");
		}
	}
}
