package standin.server;

/**
 * Stand-in web server (see CrmServer): a group of endpoints. CrmServer loads each part by name,
 * runs its schema file (stubs/standin/server/<name>.sql) and lets it register its endpoints.
 */
public interface Part {
	void register(CrmServer server) throws Exception;
}
