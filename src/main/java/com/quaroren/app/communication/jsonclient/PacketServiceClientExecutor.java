/*
 * Sends one packet upload and streams the packet response back. execute posts the subclass's
 * createPostEntity with the given content type and the namespace header. It then feeds the
 * response content to a PacketReceiver and gives the listener a closer that can cut the transfer
 * short. The response stream is closed whether receive ends or throws, and the listener's own
 * close runs after that, even when the post fails first. IO, HTTP-status and client-creation
 * failures all leave as ExecuteException; success returns null, the only value of Void.
 */
package com.quaroren.app.communication.jsonclient;

import com.quaroren.app.communication.http.HttpClientException;
import com.quaroren.app.communication.http.HttpClientFactory;
import com.quaroren.app.communication.http.HttpResponseException;
import com.quaroren.app.communication.http.HttpServiceAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectionReleaseTrigger;

/**
 * Packet executor: posts createPostEntity() (a packet stream) with the AS_NS header and feeds the
 * response, itself a packet stream, to the listener through a PacketReceiver.
 */
public abstract class PacketServiceClientExecutor extends AbstractExecutor<Void> {

	private final String endpoint;

	private final PacketReceiver.IStateListener listener;

	/**
	 * Handed to the agent's post together with the entity, so it must describe what
	 * createPostEntity produces.
	 */
	private final String contentType;

	public PacketServiceClientExecutor(String endpoint, PacketReceiver.IStateListener listener, String contentType) {
		this.endpoint = endpoint;
		this.listener = listener;
		this.contentType = contentType;
	}

	@Override
	public Void execute() throws ExecuteException {
		try {
			// The outer finally closes the listener even when the post throws before any response
			// stream exists.
			try {
				HttpEntity response = createAgent().post(endpoint, createPostEntity(), contentType, namespaceHeader())
						.getEntity();
				final InputStream in = response.getContent();
				try {
					new PacketReceiver(listener).receive(in, new ICloseable() {
						// Reaches the listener through onStart, so the listener decides when to
						// abort; a plain close is used when the stream cannot drop its connection.
						@Override
						public void close() throws IOException {
							// drops the connection instead of reading the rest of the response
							if (in instanceof ConnectionReleaseTrigger) {
								((ConnectionReleaseTrigger) in).abortConnection();
							} else {
								in.close();
							}
						}
					});
				} finally {
					// Runs whether receive returns or throws, so the response content is released
					// before the listener is closed.
					in.close();
				}
			} finally {
				listener.close();
			}
		} catch (IOException e) {
			throw new ExecuteException(e);
		} catch (HttpResponseException e) {
			throw new ExecuteException(e);
		} catch (HttpClientException e) {
			throw new ExecuteException(e);
		}
		return null;
	}

	/**
	 * Called once per execute, after createAgent; UnsupportedEncodingException is an IOException,
	 * so it also surfaces as ExecuteException.
	 */
	protected abstract HttpEntity createPostEntity() throws UnsupportedEncodingException, IOException;

	/**
	 * Each execute call asks the factory for a fresh agent; a subclass can override this to supply
	 * its own.
	 */
	protected HttpServiceAgent createAgent() throws HttpClientException {
		return HttpClientFactory.get().create();
	}
}
