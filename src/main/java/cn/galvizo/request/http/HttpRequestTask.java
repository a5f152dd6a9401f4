/*
 * Runs one HTTP request on whatever thread calls run, optionally serving or falling back to a
 * serialized cache entry, and reports events through Android Handler messages. A caller sets the
 * URL and context with configure, adds values to getExtras, registers callbacks and a CacheStore,
 * then hands the task to a thread. run tests the bit flags to decide whether to read the cache
 * before the network, issues a GET or POST, lets the subclass parse the response, and on failure
 * may fall back to the cache. It then writes the subclass's cached value back, optionally stores a
 * RequestLog, and ends with message type 1, except when the method is unsupported.
 */
package cn.galvizo.request.http;

import android.content.Context;
import android.net.Proxy;
import android.os.Message;

import cn.galvizo.AppConfig;
import cn.galvizo.stock.CStock;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.serial.Serializer;
import cn.galvizo.search.log.RequestLog;
import cn.galvizo.search.log.RequestLogStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP请求线程
 */
public abstract class HttpRequestTask implements Runnable {
	private String url;
	/**
	 * 0 sends a GET with the extras as a query string, 1 a form POST; configure resets it to 0,
	 * and run logs and returns early on any other value.
	 */
	private int method = 0;
	private boolean cancelled;
	private boolean completed;
	/**
	 * run returns at once when stopped is set.
	 */
	private boolean stopped;
	private CacheStore cache;
	private int retryCount = 0;
	/**
	 * Milliseconds: socketTimeout bounds waiting for data, connectTimeout bounds opening the
	 * connection; doGet and postForm apply both to the client on each call.
	 */
	private int socketTimeout = 10000;
	private int connectTimeout = 3000;
	/**
	 * True after loadFromCache returns a value, and reset to false when a network request
	 * executes; CacheableRequest uses it to choose which result to expose.
	 */
	private boolean fromCache = false;
	/**
	 * When non-null, doGet sends these as request headers, unlike extras, which go into the URL or
	 * the form body.
	 */
	private RequestParams params;
	private HttpResponse response = null;
	/**
	 * Byte count of the last body read by readEntity, copied into the request log as amount.
	 */
	protected int contentLength = 0;
	protected Context context = null;
	/**
	 * Created together with the task, so the Handler binds to the Looper of the constructing
	 * thread and callbacks run there, not on the request thread.
	 */
	private CallbackHandler callbacks = new CallbackHandler();
	/**
	 * Bit set tested by hasFlag: bit 1 skips saving to the cache, bit 2 skips cache reads before
	 * the request and on error, bit 4 allows the cache fallback on error, bit 8 ends run after a
	 * cache hit. The default 6 sets bits 2 and 4, so no cache is read while results are still
	 * saved.
	 */
	private int flags = 6;
    /**
     * Become the query string for GET or the form body for POST, and also feed the cache key.
     */
    private RequestParams extras = new RequestParams();


	public HttpRequestTask() {
	}



    /**
     * Called on the request thread with the response from doGet or postForm, which is null when a
     * GET failed; anything thrown here takes the error path in run.
     */
    protected abstract void parseResponse(HttpResponse response);


    /**
     * Codec for cache entries; returning null disables both cache reads and writes.
     */
    protected abstract Serializer createCodec();

    /**
     * Decode {@link org.apache.http.HttpResponse} object to string.
     * 
     * @param response HttpResponse object.
     * @return String object, empty string if the status is not 200 or reading failed.
     */
	public final String decodeResponse(HttpResponse response) {        
        String dataString = "";        
        Header[] contentTypeHeaders;        
        // Used unless a Content-Type header names a charset.
        String charset = "UTF-8";      
        
		StatusLine status = response.getStatusLine();
		int code = status.getStatusCode();
		
		//获取返回数据的编码类型
        contentTypeHeaders = response.getHeaders("Content-Type");        
        // Takes everything after "charset=" in the header's text, e.g. "Content-Type: text/html;
        // charset=utf-8" gives "utf-8"; with several headers the last match wins, and a bare
        // trailing "charset=" fails the length check and is ignored.
        for(int i=0; i<contentTypeHeaders.length; i++)
        {             
            Header header = contentTypeHeaders[i];            
            if( header != null ){                
                String value = header.toString();
                int start = value.indexOf("charset=");                
                if( start >= 0 && start+8 < value.length()){
                    charset = header.toString().substring(start + 8, value.length());
                }              
            }
        } //获取返回数据的编码类型
        

		// Non-200 responses, including redirects that doGet leaves unfollowed, return the empty
		// string without reading the body.
		if(code == 200) {
			dataString = this.readEntity(charset, response.getEntity());
		}
		
		return dataString;
	} //- decodeResponse 解析HTTP返回数据


    /**
     * Receives each object loadFromCache reads, after fromCache has already been set.
     */
    protected abstract void saveCache(Object cache);

    /**
     * Value written to the cache near the end of run, after success or error alike.
     */
    protected abstract Object getCachedValue();
    
    
    /**
     * Returned live, so callers can add parameters before run.
     */
    public final RequestParams getExtras() {
        return this.extras;
    }
    

    /**
     * Replaces all flags with 244 (bits 4, 16, 32, 64 and 128). With bit 2 clear, run reads the
     * cache before the request and again on error; with bit 8 clear, a hit does not stop the
     * request; with bit 1 clear, results are still saved.
     */
    public final void skipCache() {
        this.flags = 244;
    }

	public final boolean isCancelled() {
        return this.cancelled;
    }

	public final String getUrl() {
        return this.url;
    }

    public final boolean isFromCache() {
        return fromCache;
    }
    
    /**
     * Subclasses can return false to suppress the type 2 message after a network response; cache
     * hits still send it.
     */
    public boolean shouldNotify() {
        return true;
    }
    

    

    
    @Override
    public void run()
    {        
        
        // A stopped task sends no messages at all, not even start or finish.
        if (stopped) { return; }

        Serializer codec = this.createCodec();
        CacheStore cache = this.cache;

        // The cache is read first only when bit 2 is clear, and run returns after a hit only when
        // bit 8 is also set, which skips start, finish and saving. With flags 244 a hit sends
        // message 2 and the request still runs.
        if(!this.hasFlag(2) && this.loadFromCache(cache, codec) && this.hasFlag(8)) {
            return;
        }

        // The start message (type 0) goes out only after any early cache return.
        this.dispatch(0, this);

        // Log record filled as the request proceeds, and stored near the end when
        // AppConfig.showGrid is set.
        RequestLog rl = new RequestLog();
        HttpClient client = null;

        try {
            String netType = AppConfig.isWifi() ? " WIFI" : " GPRS ";
            rl.networkType = netType;
            rl.category = "http";
            rl.detail = url;
            Date d = new Date();
            rl.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(d);
            // Taken after the cache check, so costMillis times only the network call and the
            // parse.
            long time1 = System.currentTimeMillis();  
            

            {
                System.out.println("yc=http-req --- begin"
                            + " @" + this.toString()
                            + "  url: " + this.url + this.extras.toQueryString()
                            );
            }

            
            
            // The GET uses a plain DefaultHttpClient so doGet can install its redirect handler,
            // and the POST uses the thread-safe client from createHttpClient. client is kept so
            // its connection manager can be shut down below.
            switch(this.method) {
            case 0:
                DefaultHttpClient getClient = new DefaultHttpClient();
                client = getClient;
                response = this.doGet(this.url + this.extras.toQueryString(), getClient);
                break;
            case 1:
                client = createHttpClient();
                response = this.postForm(this.url, client, this.extras.toNameValuePairs());
                break;
            default:
            {
                System.out.println("yc=http-req --- 不支持的method: " + method + "   @" + this.toString());
            }
				// Returning here skips the cache save, the log and the finish message (type 1).
				return;
            }

			  // doGet returns null instead of throwing, so a parseResponse that reads the
			  // response, such as TextRequest's, throws NullPointerException and the catch below
			  // treats it as an error.
			  this.parseResponse(response);

              // 记录耗时和数据长度
                          long time2 = System.currentTimeMillis();
                          long usedTimeMs = time2 - time1;
                          rl.costMillis = (int)usedTimeMs;
                          // The byte count readEntity stored, or the previous value if the
                          // subclass never read a body.
                          rl.amount = this.contentLength;
			  {
                System.out.println("yc=http-req --- REQUEST_SUCCESS"
                                + "  用时: " + rl.costMillis
                                + "   @" + this.toString()
                                );
			  }
			  

			  this.completed = true;
			
			  // Success uses the same type 2 message as a cache hit; the callback can tell them
			  // apart with isFromCache, which is false after a network response.
			  if(this.shouldNotify()) {
				  this.dispatch(2, this);
			  }
			  
		} catch(Exception e) {
          // detail is overwritten with the exception text and category with the URL, so the log
          // describes the failure; amount -1 marks it.
          rl.networkType = AppConfig.isWifi() ? " WIFI" : " GPRS ";
          rl.amount = -1;
          rl.detail = e.toString();   //将异常信息存在Url字段中
          rl.category = this.url + "异常";
          {
              System.out.println("yc=http-req --- REQUEST_ERROR"
                              + "  @" + this.toString()
                              +"  error: " + rl.detail
                              );

          }
			  
			  // 出错时按标志尝试读取缓存，读取失败则回调错误
			  if(!this.hasFlag(4) || this.hasFlag(2) || !this.loadFromCache(cache, codec)) {
				  // Reached when bit 4 is clear, when bit 2 is set, or when no cache entry loads;
				  // with the default flags 6 this is every failure. A successful fallback sends
				  // message 2 instead of error message 3.
				  this.completed = true;
				  this.cancelled = true;
				  this.dispatch(3, this);
			  }	
		}

        // client is null only when the failure happened before a client was created.
        if (client != null) {
            client.getConnectionManager().shutdown();
        }

        try {
            // Runs after success and after error alike, storing getCachedValue under cacheKey
            // unless bit 1 is set. Failures, such as a value the codec cannot serialize, are only
            // printed.
            if( !this.hasFlag(1) && cache != null && codec != null) {
                cache.save(this.cacheKey(), this.getCachedValue(), codec);
                {
                    System.out.println("yc=http-req --- cache.put OK"
                                    + "   @" + this.toString()
                                    );
                }
            }
        } catch (Exception e2) {
             {
                System.out.println("yc=http-req --- cache.put fail"
                        + "  @" + this.toString()
                        + "  error: " + e2.toString());
                }
        }
        

        
        try {
            // Prefers the shared helper of CStock.instance when present; otherwise it opens a
            // RequestLogStore on this task's context.
            if ( AppConfig.showGrid )
            {
                RequestLogStore rlstore = null;
                if (CStock.instance!= null && CStock.instance.searchHelper != null)
                {
                    rlstore = CStock.instance.searchHelper;
                }
                else
                {
                    rlstore = new RequestLogStore(this.context);
                }
                
                rlstore.pushRequestInfo(rl);
            }
            
            {
                System.out.println("yc=http-req --- db.pushRequestInfo OK"
                        + "  @" + this.toString()
                        );
            }
           
        } catch (Exception e2) {            
            {
                System.out.println("yc=http-req --- db.pushRequestInfo fail"
                        + "  @" + this.toString()
                        + "  error: " + e2.toString());
            }
        }
        

        // The finish message (type 1) is sent last, after the cache save, whether the request
        // succeeded or failed.
        this.dispatch(1, this);
        
    } //- run

	private String cacheKey() {
        return this.extras != null?(this.url + this.extras.toQueryString()).replaceAll("[^0-9^a-z^A-Z]", ""):this.url.replaceAll("[^0-9^a-z^A-Z]", "");
    }

    
    
	/**
	 * Reads the whole body as text in the charset name that contentType holds, stores its byte
	 * length in contentLength and adds it to AppConfig.userGroup. An IOException, including one
	 * for an unsupported charset name, or an IllegalStateException is printed and leaves the
	 * result empty.
	 */
	private String readEntity(String contentType, HttpEntity entity)
    {
        String dataString = "";
        InputStream is = null;
        
		long len = entity.getContentLength();
		try
        {
			// Content-Length as an int; -1 (unknown) or 0 takes the buffered branch below.
			int size = (int)len;
			
			is = entity.getContent();
			
			if(size > 0)
            {
				InputStreamReader inputStreamReader = new InputStreamReader(
						is, contentType);
				
				// A multibyte charset decodes to fewer chars than bytes, leaving NUL chars at the
				// end that trim() below removes; e.g. 6 UTF-8 bytes for two CJK characters fill 2
				// of the 6 slots.
				char[] chars = new char[size];
				int readCount = 0;
				
				// 循环读取，直到流中没有更多数据
                while(true)
                {
					// Stops at end of stream, or once the buffer is full, because a read of zero
					// chars returns 0.
					int seg = inputStreamReader.read(chars, readCount, size - readCount); 
					if(seg <= 0) {
						break;
					}
					readCount += seg;
				}
				
		            String data = new String(chars);
		            data = data.trim();
		            dataString = data;
				
		            // Records the declared length, not the number of chars decoded.
		            this.contentLength = size;
                AppConfig.userGroup += size;    //累计流量
			}
            else
            {
                // 如果长度获取不成功,则根据缓冲大小循环读取
                int ch = 0;
                int seg = 0;
                
                // 1KB缓冲区
                byte[] tempStore = new byte[1024];
                // Copies raw bytes in 1 KB chunks until read returns -1, then decodes them all at
                // once, so a multibyte character split across chunks still decodes correctly.
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                
                while( ch != -1) {                    
                    ch = is.read(tempStore);
                    seg = ch;
                    
                    if (seg > 0) {
                        outstream.write(tempStore, 0, seg);
                    }
                } //- while 从流中读取字节
                
                is.close();
                outstream.close();
                
                    
                byte[] data = outstream.toByteArray();
                String value = new String(data, contentType);
                value = value.trim();
                dataString = value;
		            
                // Here the actual number of bytes received is recorded.
                this.contentLength = data.length;
                AppConfig.userGroup += data.length; //累计流量
            } //- if-else 获得返回值长度
            
        } //- try
        
        catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
        
        catch (IOException e1) {
            e1.printStackTrace();
        }
        
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        
		return dataString;
	} //- readEntity 接收返回数据  返回String 同时记录返回数据长度

	/**
	 * Form-encodes formValues as UTF-8 into the body. Any failure while executing is rethrown
	 * wrapped, so run's catch handles it as an error, unlike doGet.
	 */
	private HttpResponse postForm(String url, HttpClient httpClient, List formValues) throws Exception {
        url = AppConfig.localUrl(url);
        HttpResponse response = null;
        
            applyProxy(httpClient);

            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity((HttpEntity)(new UrlEncodedFormEntity(formValues, "utf-8")));
            

            try
            {    
                httpPost.setHeader("User-Agent", "Android");
            
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), this.connectTimeout);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), this.socketTimeout);
                
                response = httpClient.execute(httpPost);
                // A network response clears fromCache, so CacheableRequest.getResult returns the
                // fresh result.
                this.fromCache = false;
                
            } //- try
            
            catch (Exception e) {
                throw new Exception(e);
            } //- catch
            
        

        return response;
	} //- postForm

	/**
	 * Sends a GET whose url already carries the extras; exceptions are printed and give a null
	 * response rather than an error.
	 */
	private HttpResponse doGet(String url, DefaultHttpClient httpClient) {
        url = AppConfig.localUrl(url);
        HttpGet httpGet = new HttpGet(url);
        
        HttpResponse response = null;

        applyProxy(httpClient);
                
        try
        {    
              httpGet.setHeader("Accept", "text/html, application/xhtml+xml, */*");
              httpGet.setHeader("User-Agent", "Android");
              
              // One header per entry, in key order.
              if (this.params != null)
              {
                  List<NameValuePair> extra2 = this.params.toPairList();
                  for(int i = 0; i < extra2.size(); i++) {
                    NameValuePair param = extra2.get(i);
                    httpGet.setHeader(param.getName(), param.getValue());
                  }            
              }
              
              HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), this.connectTimeout);    
              HttpConnectionParams.setSoTimeout(httpClient.getParams(), this.socketTimeout);
              
              //禁止重定向
              httpClient.setRedirectHandler(new NoRedirectHandler(this));
              
              
              // Because NoRedirectHandler refuses every redirect, a 3xx status comes back as the
              // response itself.
              response = httpClient.execute(httpGet);              
              this.fromCache = false;
              
              
        } //try
        catch (Exception e)
        {
            System.out.println("yc=http-req --- getRequest() fail  @" + this.toString()
            + "  error: " + e.toString());
        }
        
        return response;
	} //- doGet  GET请求
	

  /**
   * Routes through the system default proxy when Android reports one, unless
   * AppConfig.featureEnabled is set; with no proxy host the client is left unchanged.
   */
  private static void applyProxy(HttpClient httpClient) {
      
      String proxyHost = Proxy.getDefaultHost();
      if (proxyHost == null) return;      
      if ( AppConfig.featureEnabled ) return;
      
      HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());
      httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
   
  } //- applyProxy
  

  /**
   * True when any bit of flag is set in flags; callers pass the single bits 1, 2, 4 or 8.
   */
  private boolean hasFlag(int flag) {
  	return(this.flags & flag) != 0;
  } 
  

	/**
	 * Returns true only when cache and codec exist and a non-null entry loads under cacheKey. It
	 * then sets fromCache before saveCache so the subclass sees it, and sends the type 2 message.
	 * Load exceptions are printed and count as a miss.
	 */
	private boolean loadFromCache(CacheStore cache, Serializer codec) {
		Object newCache;
		
		try {
			newCache = null;
			if( cache != null && codec != null) {
				newCache = cache.load(this.cacheKey(), codec);
			}
			
			if(newCache != null) {
				this.fromCache = true;
				this.saveCache(newCache);
                this.completed = true;
                
                
                
                {
                    System.out.println("yc=http-req --- LoadFromCache OK   @" + this.toString());
                }
                
                
                this.dispatch(2, this);

                return true;
            }
            
		}
		catch(Exception e) {
            {
                System.out.println("yc=http-req --- LoadFromCache fail  @" + this.toString()
                + "  error: " + e.toString());
            }
		}
		
		return false;
	} //- loadFromCache

	/**
	 * Client with HTTP 1.1, UTF-8 content charset and a ThreadSafeClientConnManager that registers
	 * http on 80 and https on 443; if building it throws, a default client is used instead.
	 */
	private static HttpClient createHttpClient() {
        HttpClient httpClient;
        
        try
        {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            
            BasicHttpParams params = new BasicHttpParams();        
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            httpClient =  new DefaultHttpClient(ccm, params);
        }
        
        catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }
        
        
        return httpClient;        
    } //- createHttpClient

  /**
   * Resets the method to GET and returns this, so calls can be chained.
   */
  public final HttpRequestTask configure(Context context, String url) {
		this.url = url;
		this.method = 0;	
		this.context = context;
		return this;
	} // - configure 设置Url

	/**
	 * Posts a Message only when a callback exists for the type, and delivery happens on the
	 * handler's thread, not the caller's; types are 0 start, 1 finish, 2 result, 3 error.
	 */
	protected final void dispatch(int type, Object param) {
		if(this.callbacks != null && this.callbacks.hasCallback(type)) {
			Message msg = Message.obtain();
			msg.obj = param;
			msg.what = type;
			callbacks.sendMessage(msg);
		}
	} // - dispatch 发送回调消息
	
  /**
   * Without a store, cache reads and writes are skipped.
   */
  public final void setCache(CacheStore cache) {
		this.cache = cache;
	}
  
	/**
	 * The cache callback receives both cache hits and network successes, since both send type 2.
	 */
	public final void setOnCache(Object obj, String method) {
	  this.callbacks.setCacheCallback(new WeakCallback(obj, method));
	}
	
  /**
   * Called with the task on error type 3, once no cache fallback succeeded.
   */
  public final void setOnError(Object obj, String method) {
    this.callbacks.setErrorCallback(new WeakCallback(obj, method));
  }
  
  /**
   * Stores the callback in the handler's progress slot, message type 100.
   */
  public final void setOnFinish(Object obj, String method) {
    this.callbacks.setProgressCallback(new WeakCallback(obj, method));
  } //- setOnFinish


}
