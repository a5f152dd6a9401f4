/*
 * An Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext. That
 * context is initialized with the default key managers, trust managers and random source, so the
 * truststore passed to the constructor reaches only the superclass. The layered createSocket still
 * runs the inherited hostname verifier before returning a socket.
 */
package cn.galvizo.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory
{
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		super(truststore);
		
		// 使用系统默认的证书校验
		sslContext.init(null, null, null);
	}

	@Override
	public final Socket createSocket() throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A failed verification throws IOException, so a mismatched host never gets a socket back.
		// The no-argument createSocket has no host and skips this step.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
