// Stand-in for the host payment platform: the base of every service that talks to the bank.
package kd.ebg.egf.common.framework.bank.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public abstract class AbstractBankXmlImpl {

    public abstract void configFactory(ConnectionFactory factory);

    /** A factory for the current bank login, configured by the service. */
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = new ConnectionFactory(EBContext.getContext().getBankAddress());
        configFactory(factory);
        return factory;
    }

    public void openConnection(IConnection conn) throws IOException {
        conn.openConnection();
    }

    public void send(OutputStream out, String message) throws IOException {
        out.write(message.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public String recv(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends the message over a new exchange connection and returns the bank's answer. */
    protected String sendAndReceive(String message) {
        try {
            IConnection conn = getConnectionFactory().createExchangeConnection();
            openConnection(conn);
            try (OutputStream out = conn.getOutputStream()) {
                send(out, message);
            }
            try (InputStream in = conn.getInputStream()) {
                return recv(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
