package standin.server;

/**
 * Stand-in web server (see CrmServer): one endpoint. It returns the reply body (sent as UTF-8),
 * or null when it has written the reply to req.exchange itself.
 */
public interface Handler {
	String handle(Req req) throws Exception;
}
