// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the start. Settings are system properties: server.port (default 18080), server.seed
// (default stubs/server/seed.json, relative to the working directory), server.areas (default
// areas.json beside the seed) and server.log (optional file that gets every log line too). Binds
// 127.0.0.1 only.
package server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class StubServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("server.port", "18080"));
        String seed = System.getProperty("server.seed", "stubs/server/seed.json");
        Log.open(System.getProperty("server.log"));
        String areas = System.getProperty("server.areas", Paths.get(seed).resolveSibling("areas.json").toString());
        State state = State.load(Paths.get(seed), Paths.get(areas));

        Http http = new Http();
        new CommonApi(state).register(http);
        new AccountApi(state).register(http);
        new StarApi(state).register(http);
        new StarPageApi(state).register(http);
        new StarManageApi(state).register(http);
        new SayApi(state).register(http);
        new ShopApi(state).register(http);
        new FileApi(state).register(http);
        new LocationApi(state).register(http);
        new ShopSettingsApi(state).register(http);
        new OrderApi(state).register(http);
        new AddressApi(state).register(http);
        new H5Api(state).register(http);
        new DynamicApi(state).register(http);
        new UserApi(state).register(http);
        new ShoppingApi(state).register(http);
        new WalletApi(state).register(http);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", http::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        Log.line("stub server listening on 127.0.0.1:" + server.getAddress().getPort());
    }
}
