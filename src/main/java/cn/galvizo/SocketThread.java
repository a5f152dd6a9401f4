/*
 * Runs an HTTP request loop on a background thread. sendRequest picks what to send from the mode
 * flags and the attached block, and posts it with a 12-byte binary header. It then checks the
 * reply header and hands the body to the matching CBlock reader. run repeats sendRequest and
 * pauses between rounds in one-second sleeps, so setting stopped ends the thread within about a
 * second. Server choice, failure counting and traffic totals live in statics shared by every
 * instance, while connection holds the request in flight so disconnect can close it.
 */
package cn.galvizo;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import cn.galvizo.stock.CStock;
import cn.galvizo.model.RecordHeader;
import cn.galvizo.search.log.RequestLog;
import cn.galvizo.ui.CBlock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SocketThread extends Thread {
	public static boolean enabled = true;
	/**
	 * Number of threads currently inside run, changed only under the class lock.
	 */
	protected static int activeThreads = 0;
	/**
	 * packetCount and totalBytes count accepted replies and their body bytes across all instances.
	 */
	protected static int packetCount = 0;
	protected static int totalBytes = 0;

	/**
	 * Exceptions seen by sendRequest across all instances; once it passes 3 the failing thread
	 * stops and the count resets to 0.
	 */
	protected static int failCount = 0;

	public CBlock block = null;
	/**
	 * These three flags select what sendRequest posts, tested in the order init, login, send, then
	 * the block.
	 */
	protected boolean loginRequested = false;
	protected boolean initRequested = false;
	/**
	 * Read by the loops in run and the read loops in sendRequest, so another thread can end this
	 * one by setting it.
	 */
	public volatile boolean stopped = false;
	public boolean retryNow = false; // skip the next wait once and send again at once
	protected int dataLength = 0; // 超时等待计时器
	protected boolean sendRequested = false;

	private int sessionId;
	private boolean keepAlive;
	private boolean repeat;

	/**
	 * Seconds to wait between successful rounds in the repeating loop; 0 or less ends the loop
	 * after the first success.
	 */
	public int waitInterval = AppConfig.timeoutSeconds;
	/**
	 * The request in flight, kept as a field so disconnect can close it.
	 */
	private HttpURLConnection connection = null;

	/**
	 * With repeat left false, run returns without sending anything.
	 */
	public SocketThread() {
		waitInterval = AppConfig.timeoutSeconds;
	}

	public SocketThread(int sessionId, boolean keepAlive, boolean repeat) {
		this.sessionId = sessionId;
		this.keepAlive = keepAlive;
		this.repeat = repeat;
		this.waitInterval = AppConfig.timeoutSeconds;
	}

	private HttpURLConnection openConnection2(String host) throws IOException {
		host = AppConfig.localUrl(host);
		String defaultHost = Proxy.getDefaultHost();
		// The attached block's context, when present, replaces the application instance for the
		// Wi-Fi check.
		Context context = CStock.instance;
		if (this.block != null) {
			context = this.block.getContext();
		}
		HttpURLConnection hc = null;
		if (defaultHost != null && !AppConfig.isWifiConnected(context)) {
			URL url = new URL("http://" + defaultHost + ":"
					+ Proxy.getDefaultPort());
			hc = (HttpURLConnection) url.openConnection();
			hc.setRequestProperty("X-Online-Host", host.replace("http://", ""));
		} else {
			URL url = new URL(host);
			hc = (HttpURLConnection) url.openConnection();
		}
		return hc;
	}

	/**
	 * Performs one request round and returns blockCreated, which is set after a trade-message or
	 * pending reply or when a block reader returns true. A mode flag set without keepAlive returns
	 * true at once. A missing data type, a non-200 status or a short or mismatched reply returns
	 * false.
	 */
	private boolean sendRequest() throws IOException {

		boolean blockCreated = false;
		String url = "";
		short sDataType = 0;
		short sIOType = 0;
		int nDataLength = 0;
		long lngStartTime = System.currentTimeMillis();

		// Each mode takes its command and body length from CBlock's shared state; without
		// keepAlive the round is skipped and reported as success, so run simply waits.
		if (this.initRequested) {
			if (!this.keepAlive) {
				return true;
			}

			sDataType = AppConfig.scrollInfoCmd;
			nDataLength = CBlock.getScrollInfoLength();
		} else if (this.loginRequested) {
			if (!this.keepAlive) {
				return true;
			}

			sDataType = AppConfig.popupMessageCmd;
			nDataLength = CBlock.getTradeMsgLength();
		} else if (this.sendRequested) {
			if (!this.keepAlive) {
				return true;
			}

			sDataType = 3101;
			nDataLength = CBlock.getPendingLength();
		} else if (this.block != null) {
			// Without keepAlive the block sends the shared request held in CBlock statics rather
			// than its own.
			if (!this.keepAlive) {
				sDataType = CBlock.getSharedDataType();
				sIOType = CBlock.getSharedIoType();
				nDataLength = CBlock.getSharedDataLength();
			} else {
				sDataType = this.block.getDataType();
				sIOType = this.block.getIoType();
				nDataLength = this.block.getDataLength();
			}
		}

		// A data type of 0 means no mode or block supplied a request, so the thread stops.
		if (sDataType == 0) {
			this.stopped = true;
			return false;
		}

		// Paired with endRequest in the finally block; both run only when a block is attached.
		if (this.block != null) {
			CBlock.beginRequest();
		}

		DataOutputStream dos = null;
		InputStream disRaw = null;
		OutputStream ostmToServer = null;
		int statusCode = 0;

		// Drops any connection left from a previous round before a new one is built.
		if (this.connection != null) {
			this.connection.disconnect();
		}
		this.connection = null;

		try {
			// The target depends on useProxy and sIOType; for sIOType 0, zoomScale is clamped to 0
			// when outside savedKeywords, so 5 with 3 entries becomes 0.
			if (AppConfig.useProxy == 0) {
				if (sIOType == 3) {
					url = AppConfig.serverUrl
							+ "/szx_wap/wapgatewaypaydispatch.do";
				} else {
					url = AppConfig.serverUrl;
				}
			} else {
				if (sIOType == 0) {
					if (AppConfig.zoomScale < 0) {
						AppConfig.zoomScale = 0;
					} else if (AppConfig.zoomScale >= AppConfig.savedKeywords
							.size()) {
						AppConfig.zoomScale = 0;
					}
					url = "http://"
							+ AppConfig.savedKeywords
									.get(AppConfig.zoomScale);
				} else if (sIOType == 3) {
					url = "http://wap.99bill.com/szx_wap/wapgatewaypaydispatch.do";
				} else {
					url = AppConfig.yHost;
				}
			}

			// This branch opens the url chosen above; with useProxy 0 it also names the target in
			// X-Online-Host.
			if (AppConfig.useProxy == 1 || sIOType == 3) {
				this.connection = openConnection2(url);
				this.connection.setDoInput(true);
				this.connection.setDoOutput(true);
				this.connection.setReadTimeout(10 * 1000);
				this.connection.setConnectTimeout(30 * 1000);
				this.connection.setRequestMethod("POST");
				Log.d("[CThreadSocket]", this.block + "  " + this.toString()
						+ sDataType + " from : " + url + " len : "
						+ nDataLength + "---" + waitInterval + "---"
						+ AppConfig.useProxy);
				if (AppConfig.useProxy == 0) {
					if (sIOType == 0) {
						this.connection.setRequestProperty("X-Online-Host",
								AppConfig.savedKeywords.get(AppConfig.zoomScale));
					} else if (sIOType == 3) {
						this.connection.setRequestProperty("X-Online-Host",
								"wap.99bill.com");
					} else {
						this.connection.setRequestProperty("X-Online-Host",
								AppConfig.yHost);
					}
				}
			} else {
				// Here the target is rebuilt from sIOType alone: the saved address at zoomScale,
				// the fixed gateway URL or yHost.
				if (sIOType == 0) {
					if (AppConfig.zoomScale < 0) {
						AppConfig.zoomScale = 0;
					} else if (AppConfig.zoomScale >= AppConfig.savedKeywords
							.size()) {
						AppConfig.zoomScale = 0;
					}

					this.connection = openConnection2("http://"
							+ AppConfig.savedKeywords
									.get(AppConfig.zoomScale));
					System.out.println("CThreadScokey--------------------222URL: "
							+ "http://"
							+ AppConfig.savedKeywords.get(AppConfig.zoomScale));

				} else if (sIOType == 3) {
					this.connection = openConnection2("http://wap.99bill.com/szx_wap/wapgatewaypaydispatch.do");
					System.out.println("CThreadScokey--------------------333URL: "
							+ "http://wap.99bill.com/szx_wap/wapgatewaypaydispatch.do");

				} else {
					this.connection = openConnection2(AppConfig.yHost);
					System.out
							.println("CThreadScokey--------------------444URL: "
									+ AppConfig.yHost);
				}

				this.connection.setDoInput(true);
				this.connection.setDoOutput(true);
				this.connection.setReadTimeout(10 * 1000);
				this.connection.setConnectTimeout(30 * 1000);
				this.connection.setRequestMethod("POST");
			}

			// sIOType 3 posts a form body; every other type posts raw binary.
			if (sIOType == 3) {
				this.connection.setRequestProperty("accept", "*/*");
				this.connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			} else {
				this.connection.setRequestProperty("accept", "*/*");
				this.connection.setRequestProperty("connection", "Keep-Alive");
				this.connection.setRequestProperty("Content-Type",
						"application/octet-stream");
			}

			if (sDataType == 115) {
				System.out.println("HQ login --- sDataType: " + sDataType
						+ "  sIOType: " + sIOType + "  nDataLength: "
						+ nDataLength);
			}

			this.connection.connect();

			if (sDataType == 115) {
				System.out.println("HQ login --- hc.connect() ");
			}

			ostmToServer = this.connection.getOutputStream();
			if (sDataType == 115) {
				System.out.println("HQ login --- hc.getOutputStream() ");
			}

			dos = new DataOutputStream(ostmToServer);
			RecordHeader recHeader = new RecordHeader();
			// For sIOType below 3 the body starts with a 12-byte header: marker and data type as
			// shorts, then session id and body length as ints (2+2+4+4).
			if (sIOType < 3) {
				recHeader.left = (short) 0x3122;
				recHeader.top = this.sessionId;
				recHeader.right = sDataType;
				recHeader.bottom = nDataLength;
				try {
					dos.writeShort(recHeader.left);
					dos.writeShort(recHeader.right);
					dos.writeInt(recHeader.top);
					dos.writeInt(recHeader.bottom);
				} catch (Exception ex) {
				}
			}

			// The body follows in the same mode order that picked the data type.
			if (this.initRequested) {
				CBlock.writeScrollInfo(dos);
			} else if (this.loginRequested) {
				CBlock.writeTradeMsg(dos);
			} else if (this.sendRequested) {
				CBlock.writePending(dos);
			} else if (this.block != null) {
				// sIOType 1 sends a login record built from AppConfig instead of the block's own
				// request.
				if (sIOType != 1) {
					this.block.writeRequest(dos);
				} else {
					CBlock cb = this.block;
					try {
						String mobileId = AppConfig.mobileNumber;
						String accountId = AppConfig.accountId;
						// Credentials are blanked unless forceSendCredentials or showNoticeFlag is
						// set; forceSendCredentials applies to one send only and is cleared here.
						if (!AppConfig.forceSendCredentials) {
							if (!AppConfig.showNoticeFlag) {
								mobileId = "";
								accountId = "";
							}
						} else {
							AppConfig.forceSendCredentials = false;
						}

						// loginLevel becomes 0 with no mobile number. With a number it becomes 1
						// when a device uid exists and the level was 0, and 2 otherwise.
						int lenMobileId = mobileId.length();
						if (lenMobileId > 0) {
							if (AppConfig.deviceUid.length() > 0
									&& AppConfig.loginLevel == 0) {
								AppConfig.loginLevel = 1;
							} else {
								AppConfig.loginLevel = 2;
							}
						} else {
							AppConfig.loginLevel = 0;
						}

						dos.writeShort(AppConfig.loginLevel);
						dos.writeInt(AppConfig.accessFlags);
						AppConfig.writeString(dos, AppConfig.deviceUid);
						AppConfig.writeEncryptedString(dos, mobileId);
						AppConfig.writeString(dos, accountId);
						dos.writeInt(AppConfig.versionCode);
						AppConfig.writeString(dos, AppConfig.osName);
						dos.writeInt(10);
						dos.writeInt(2);
						dos.writeInt(0);
						dos.writeInt(2);
						AppConfig.writeString(dos, AppConfig.channelCode);
						dos.writeInt(AppConfig.maxRetry);

						// Marks the block as awaiting a login reply; it is cleared after a reply
						// is read or an error is handled.
						cb.loginFlag = true;
					} catch (Exception ex) {
						throw ex;
					}
				}
			}

			// Closing the stream completes the request body before getResponseCode waits for the
			// reply.
			dos.close();

			statusCode = connection.getResponseCode();

			long lngEndTime = System.currentTimeMillis();
			double usedTime = lngEndTime - lngStartTime;

			// A log entry with the timing and type is built for every reply, but it is stored only
			// when showGrid is on and a search helper exists.
			RequestLog tenPref = new RequestLog();
			tenPref.networkType = AppConfig.isWifi() ? " WIFI" : " GPRS ";
			tenPref.category = "二进制";
			tenPref.detail = AppConfig.getProtocolName(sDataType);
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tenPref.time = sdf.format(date);
			tenPref.costMillis = (int) usedTime;

			String message = "";
			if (statusCode == HttpURLConnection.HTTP_OK) {
				// A stop requested while the reply was pending discards it.
				if (this.stopped) {
					return false;
				}

				disRaw = connection.getInputStream();

				// sIOType 3 replies carry no binary header and go straight to the block.
				if (sIOType == 3) {
					DataInputStream dis = new DataInputStream(disRaw);
					boolean saveData = block.readResponse(dis, this);

					return saveData;
				}

				// Reads exactly 12 header bytes, looping because read may return fewer; a short
				// read or a stop returns false.
				byte[] buffer = new byte[12];
				int bytesRead = 0;
				int totalRead = 0;
				while (totalRead < buffer.length) {
					bytesRead = disRaw.read(buffer, totalRead, buffer.length
							- totalRead);
					if (bytesRead <= 0) {
						break;
					}
					if (this.stopped) {
						break;
					}
					totalRead += bytesRead;
				}

				if (totalRead != buffer.length) {
					return false;
				}

				if (this.stopped) {
					return false;
				}

				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);
				try {
					recHeader.left = dis.readShort();
					recHeader.right = dis.readShort();
					recHeader.top = dis.readInt();
					recHeader.bottom = dis.readInt();
				} catch (Exception ex) {
				}

				// The reply must carry the same marker and the request type plus one, so request
				// 115 expects 116; a negative body length is also rejected.
				if ((recHeader.left != 0x3122)
						|| (recHeader.right != sDataType + 1)) {
					return false;
				}

				if (recHeader.bottom < 0) {
					return false;
				}

				// The body is read in chunks of up to 4096 bytes, so 10000 bytes arrive as 4096,
				// 4096 and 1808. The initial capacity is capped so a large declared length is not
				// allocated up front.
				ByteArrayOutputStream body = new ByteArrayOutputStream(
						Math.min(recHeader.bottom, 4096));
				byte[] chunk = new byte[4096];
				totalRead = 0;
				bytesRead = 0;
				while (totalRead < recHeader.bottom) {
					bytesRead = disRaw.read(chunk, 0, Math.min(chunk.length,
							recHeader.bottom - totalRead));
					if (bytesRead <= 0) {
						break;
					}
					if (this.stopped) {
						break;
					}
					body.write(chunk, 0, bytesRead);
					totalRead += bytesRead;
				}

				if (totalRead != recHeader.bottom) {
					return false;
				}
				buffer = body.toByteArray();

				if (this.stopped) {
					return false;
				}

				// 产生一个ByteArrayInputStream作处理
				AppConfig.userGroup = AppConfig.userGroup + recHeader.bottom;
				ByteArrayInputStream tempItemDestream = new ByteArrayInputStream(
						buffer);
				dis = new DataInputStream(tempItemDestream);
				// A login reply sets initRequested, so the next round sends scroll info and clears
				// it again; the two alternate while loginRequested holds.
				if (this.initRequested) {
					this.initRequested = false;
					CBlock.readScrollInfo(dis);
				} else if (this.loginRequested) {
					CBlock.readTradeMsg(dis);
					blockCreated = true;
					this.initRequested = true;
				} else if (this.sendRequested) {
					// The pending send ends the thread only once readPending reports it complete.
					if (CBlock.readPending(dis)) {
						this.stopped = true;
						this.sendRequested = false;
					}
					blockCreated = true;
				} else if (this.block != null) {
					// A single-shot block stops the thread before its reader runs, then gets
					// onSingleShotDone.
					if (this.block.singleShot) {
						this.stopped = true;
						// Login replies go to readLoginResponse for sIOType 1 or types below 100,
						// a non-keepAlive 3301 on sIOType 2 goes to the shared reader, and all
						// others go to readResponse.
						if (sIOType == 1 || sDataType < 100) {
							this.block.readLoginResponse(dis, this);
						} else if (!this.keepAlive && sIOType == 2
								&& sDataType == 3301) {
							this.block.readSharedResponse(dis, this);
						} else {
							if (this.block.readResponse(dis, this)) {
								blockCreated = true;
							}
						}

						this.block.onSingleShotDone();
					} else if (sIOType == 1 || sDataType < 100) {
						this.block.readLoginResponse(dis, this);
					} else if (!this.keepAlive && sIOType == 2
							&& sDataType == 3301) {
						this.block.readSharedResponse(dis, this);
					} else {
						if (this.block.readResponse(dis, this)) {
							blockCreated = true;
						}
					}
				}

				packetCount++;
				totalBytes = totalBytes + totalRead;

				if (this.block != null) {
					this.block.loginFlag = false;
				}

				tenPref.amount = recHeader.bottom;
				if (AppConfig.showGrid) {
					if (CStock.instance != null) {
						if (CStock.instance.searchHelper != null) {
							CStock.instance.searchHelper.addLog(tenPref);
						}
					}
				}

			} else if (statusCode == 504) {
				// 504 also satisfies the test for codes above 200, so it must be tested first to
				// get the timeout message.
				message = "网络连接超时, 请检查您的网络设置, 或稍候重试!\r\n";
			} else if (statusCode > 200) {
				message = "网络连接失败, 请检查您的网络设置, 或稍候重试!\r\n"
						+ "错误号: " + Integer.toString(statusCode);
			} else {
				message = "网络连接失败, 请检查您的网络设置, 或稍候重试!";
			}

			// An error stops the thread and returns false, except for a repeating login thread,
			// which keeps looping and retries after its 30-second pause.
			if (!this.stopped && message.length() > 0) {
				if (this.block != null) {
					this.block.loginFlag = false;
					if (sDataType == 115) {
						this.block.onHttpError();
					}
				}
				if (this.loginRequested) {
					if (!this.repeat) {
						this.stopped = true;
						return false;
					}
				} else {
					this.stopped = true;
					return false;
				}
			}
		} catch (Exception ex) {
			// Any exception is logged when showGrid is on, moves zoomScale to the next saved
			// address (wrapping to 0) and counts toward failCount.
			RequestLog tenPref = new RequestLog();
			tenPref.networkType = AppConfig.isWifi() ? " WIFI" : " GPRS ";
			tenPref.amount = statusCode;
			tenPref.detail = ex.toString();
			tenPref.category = AppConfig.getProtocolName(sDataType) + "异常";
			if (AppConfig.showGrid && CStock.instance != null) {
				if (CStock.instance.searchHelper != null) {
					CStock.instance.searchHelper.addLog(tenPref);
				}
			}
			// switch to the next server address
			if (++AppConfig.zoomScale >= AppConfig.savedKeywords.size()) {
				AppConfig.zoomScale = 0;
			}

			ex.printStackTrace();

			failCount++;
			// A failed type-115 request resets yHost to a fixed address.
			if (sDataType == 115) {
				AppConfig.yHost.equals("http://hq-server.example:80");
				AppConfig.yHost = "http://hq-server.example:80";
			}
			// When failCount passes 3, the block is marked loaded for type 115 or for a
			// non-keepAlive 3301, and the thread stops.
			if (failCount > 3) {
				if (this.block != null) {
					this.block.loginFlag = false;
					if (sDataType == 115) {
						this.block.markLoaded();
					} else if (!this.keepAlive && sDataType == 3301) {
						this.block.markLoaded();
					}
				}
				this.stopped = true;
				failCount = 0;
			}
		} finally {
			// Cleanup runs on every path, including early returns: debug mode stops a block thread
			// after one round, the CBlock request ends and both streams close.
			disconnect();

			if (this.block != null) {
				if (AppConfig.isDebug) {
					this.stopped = true;
				}
			}

			if (this.block != null) {
				CBlock.endRequest();
			}

			if (disRaw != null) {
				disRaw.close();
			}

			if (ostmToServer != null) {
				ostmToServer.close();
			}

			this.connection = null;
		}

		return blockCreated;
	}

	/**
	 * Closes the request in flight, if any; connection is null between rounds.
	 */
	public final void disconnect() {
		if (this.connection != null) {
			this.connection.disconnect();
		}
	}

	@Override
	public final void run() {
		synchronized (SocketThread.class) {
			activeThreads++;
		}

		try {
			// A repeating login thread sends only with keepAlive, then waits 30 one-second steps
			// so stopped takes effect within about a second.
			if (this.loginRequested && this.repeat) {
				while (!this.stopped) {
					if (this.keepAlive) {
						sendRequest();
					}

					this.dataLength = 0;
					while (!this.stopped) {
						// Post-increment lets the check pass for counts 0 to 29, giving 30
						// one-second sleeps.
						if (this.dataLength++ >= 30) {
							break;
						}
						sleep(1000);
					}
				}
			} else if (this.repeat) {
				while (!this.stopped) {
					System.out
							.println("CThreadSocket.run() --- m_nSessionID: "
									+ AppConfig.accessFlags
									+ "  m_bLogined: "
									+ AppConfig.isFirstRun
									+ "  m_bStarted: "
									+ CStock.initialized);

					// A successful round waits waitInterval seconds, or repeats at once when
					// retryNow was set; a failed round retries after 2 seconds unless stopped.
					if (sendRequest()) {
						if (waitInterval > 0) {
							if (retryNow) {
								retryNow = false;
								continue;
							}

							this.dataLength = 0;
							while (!this.stopped) {
								if (this.dataLength++ >= waitInterval) {
									break;
								}
								sleep(1000);
							}
						} else {
							break;
						}
					} else {
						if (!this.stopped) {
							sleep(2000);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Exceptions, including an interrupted sleep, end the loop; block is still cleared and
			// the count decremented.
			ex.printStackTrace();
		}

		this.block = null;

		synchronized (SocketThread.class) {
			activeThreads--;
		}
	}

}
