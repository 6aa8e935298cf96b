/*
 * Stand-in for the app's backend: a small working replacement of the server that the app's requests
 * (HttpRequestParamHelper) address, on the JDK's HttpServer bound to the loopback address on a free
 * port. Every reply is computed from the in-memory Store (seeded from seed.json) and the request.
 */
package com.zalnetor.wldm.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	/** One endpoint: returns the envelope (a JSONObject) or a raw body (a String). */
	interface Handler {
		Object call(Req q) throws Exception;
	}

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();

	private StubServer(HttpServer http) throws Exception {
		this.http = http;
		store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/app");
		BaseApi.install(this);
		ItemApi.install(this);
		OrderApi.install(this);
		TourApi.install(this);
		http.createContext("/", this::serve);
		// several requests at once (the app's calls and the image loader's) each get a thread
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Starts on a free loopback port with a fresh store from the seed. */
	public static StubServer start() {
		try {
			return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 128));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** http://127.0.0.1:port/app, to which the app appends /getAppZone and so on. */
	public String apiBase() {
		return store.base;
	}

	/** The avatar upload base (the app appends /updateAppUserPhead); the same server. */
	public String uploadBase() {
		return store.base;
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			int code = 200;
			String type = "application/json;charset=UTF-8";
			byte[] out;
			Handler h = path.startsWith("/app/") ? routes.get(path.substring(5)) : null;
			if (path.startsWith("/app/img/")) {
				String name = path.substring(9);
				out = image(name);
				type = name.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (h == null) {
				code = 404;
				type = "text/plain";
				out = "not found".getBytes(UTF_8);
			} else {
				out = call(h, new Req(store, ex.getRequestURI().getRawQuery(),
						ex.getRequestHeaders().getFirst("Content-Type"), body)).getBytes(UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private String call(Handler h, Req q) {
		synchronized (store) {
			try {
				// org.json writes "/" as "\/"; plain slashes are the same JSON and read better
				return h.call(q).toString().replace("\\/", "/");
			} catch (Json.Fail f) {
				return Json.env("0", f.getMessage(), null).toString();
			} catch (Exception e) {
				return Json.env("0", "服务器错误：" + e, null).toString();
			}
		}
	}

	/** An uploaded file, or a 16x16 placeholder PNG whose colour follows the name. */
	private synchronized byte[] image(String name) throws IOException {
		byte[] f;
		synchronized (store) {
			f = store.files.get(name);
		}
		if (f == null && (f = pngs.get(name)) == null) {
			BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x606060 | (name.hashCode() & 0x9F9F9F);
			for (int i = 0; i < 256; i++) {
				im.setRGB(i % 16, i / 16, rgb);
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(im, "png", b);
			pngs.put(name, f = b.toByteArray());
		}
		return f;
	}
}
