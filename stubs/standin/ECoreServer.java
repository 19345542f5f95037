//Stand-in for the eCore application: serves the tables in a folder, one file each, and caches their rows
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ECoreServer
{
	//Arguments: port, tables folder, user, password
	public static void main(String[] args) throws IOException
	{
		String auth = "Basic " + Base64.getEncoder().encodeToString((args[2] + ":" + args[3]).getBytes(StandardCharsets.UTF_8));
		Map<String, List<String>> cache = new ConcurrentHashMap<>();
		String path = "/plmecore/api/ecore-tables/";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext(path, exchange ->
		{
			String name = exchange.getRequestURI().getPath().substring(path.length());
			File table = new File(args[1], name);
			int status = 200;
			String refreshed = "";
			byte[] body = new byte[0];
			if(!auth.equals(exchange.getRequestHeaders().getFirst("Authorization")))
				status = 401;
			else if(!table.isFile())
				status = 404;
			else
			{
				if(!cache.containsKey(name) || "refreshCache=true".equals(exchange.getRequestURI().getQuery()))
				{
					cache.put(name, Files.readAllLines(table.toPath()));
					refreshed = ", cache refreshed";
				}
				body = String.join("\n", cache.get(name)).getBytes(StandardCharsets.UTF_8);
			}
			System.out.println(name + ": " + status + refreshed);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
