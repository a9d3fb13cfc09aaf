// Stand-in for the app's chat, file and version server, which can't be had. It speaks the protocol
// that the client code speaks (shared/app.md) on this machine only, keeps rooms, users and files in
// memory, and serves the version line from version.txt beside this file.
// Alone, from the project's root: java stubs/server/ChatServer.java
// (chat on port 8206, files on 8207, the version line on http://127.0.0.1:8208/app/version.php)
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatServer implements Closeable {
	static final String[] ROOMS = { "Seoul", "Busan", "Jeju" };
	static final int[] LIMITS = { 20, 20, 2 };
	static final Path VERSION = Path.of("stubs", "server", "version.txt");

	final class User {
		final DataOutputStream out;
		int id;
		int room = -1;
		String info;
		boolean listed;
		User partner;
		User requested;

		User(Socket socket) throws IOException {
			out = new DataOutputStream(socket.getOutputStream());
		}

		void send(String msg) {
			try {
				out.writeUTF(msg);
			} catch (IOException e) {
				// the reader of this connection sees the drop and takes the user out
			}
		}
	}

	private final List<User> users = new ArrayList<>();
	private final List<Socket> sockets = new ArrayList<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private int nextId = 1;
	private final ServerSocket chat;
	private final ServerSocket file;
	private final HttpServer http;

	public ChatServer() throws IOException {
		InetAddress host = InetAddress.getLoopbackAddress();
		chat = listen(new InetSocketAddress(host, 8206), this::talk);
		file = listen(new InetSocketAddress(host, 8207), this::transfer);
		http = HttpServer.create(new InetSocketAddress(host, 8208), 0);
		http.createContext("/app/version.php", exchange -> {
			byte[] body = Files.readAllBytes(VERSION);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
	}

	interface Session {
		void run(Socket socket) throws IOException;
	}

	private ServerSocket listen(InetSocketAddress address, Session session) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(address);
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					synchronized (sockets) {
						sockets.add(socket);
					}
					Thread worker = new Thread(() -> {
						try (socket) {
							session.run(socket);
						} catch (IOException | RuntimeException e) {
							// a dropped or malformed connection ends only itself
						}
					});
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		acceptor.start();
		return server;
	}

	private void talk(Socket socket) throws IOException {
		User me = new User(socket);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		try {
			while (true) {
				handle(me, in.readUTF());
			}
		} finally {
			leave(me, "CL:::" + me.id);
		}
	}

	private void transfer(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		String[] request = in.readUTF().split(":::", 2);
		if (request[0].equals("up")) {
			files.put(request[1], in.readAllBytes());
		} else if (request[0].equals("down") && files.containsKey(request[1])) {
			byte[] data = files.get(request[1]);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(String.valueOf(data.length));
			out.write(data);
			out.flush();
		}
	}

	private synchronized void handle(User me, String msg) {
		String[] parts = msg.split(":::", 2);
		String arg = parts.length > 1 ? parts[1] : "";
		switch (parts[0]) {
		case "rl":
			for (int r = 0; r < ROOMS.length; r++)
				me.send("RL:::" + ROOMS[r] + ":::" + inRoom(r).size());
			break;
		case "n":
			register(me, arg.split("///"));
			break;
		case "e":
			if (me.room >= 0) {
				me.listed = true;
				tellOthers(me, "E:::" + me.id + ":::" + me.info);
			}
			break;
		case "l":
			for (User u : inRoom(me.room))
				if (u.listed || u == me)
					me.send("L:::" + u.id + ":::" + u.info + ":::" + (u == me ? "me" : u.partner != null ? "join" : "free"));
			break;
		case "rq":
			User target = find(me, arg);
			if (target != null && target.partner == null && me.partner == null) {
				me.requested = target;
				me.send("Q:::" + target.id);
				target.send("QO:::" + me.id);
			}
			break;
		case "ac":
			User requester = find(me, arg);
			if (requester != null && requester.requested == me && requester.partner == null && me.partner == null) {
				requester.requested = null;
				requester.partner = me;
				me.partner = requester;
				me.send("A:::" + requester.id);
				requester.send("A:::" + me.id);
				for (User u : inRoom(me.room))
					if (u != me && u != requester) {
						u.send("AB:::" + me.id);
						u.send("AB:::" + requester.id);
					}
			}
			break;
		case "rj":
			User rejected = find(me, arg);
			if (rejected != null && rejected.requested == me) {
				rejected.requested = null;
				rejected.send("JO:::" + me.id);
			}
			break;
		case "t":
			me.send("T:::" + arg);
			if (me.partner != null)
				me.partner.send("TP:::" + arg);
			break;
		case "file":
			me.send("FILEME");
			if (me.partner != null)
				me.partner.send("FILE:::" + arg);
			break;
		case "f":
			if (me.room >= 0) {
				unpair(me);
				tellOthers(me, "F:::" + me.id);
			}
			break;
		case "x":
			leave(me, "X:::" + me.id);
			break;
		default:
			break;
		}
	}

	private void register(User me, String[] columns) {
		int room;
		try {
			room = Integer.parseInt(columns[6]);
		} catch (RuntimeException e) {
			me.send("MSG:::Bad request");
			return;
		}
		if (me.room >= 0) {
			me.send("MSG:::Already in " + ROOMS[me.room]);
		} else if (room < 0 || room >= ROOMS.length) {
			me.send("MSG:::No such room");
		} else if (inRoom(room).size() >= LIMITS[room]) {
			me.send("MAX:::" + ROOMS[room]);
		} else {
			me.id = nextId++;
			me.room = room;
			me.info = String.join("///", Arrays.copyOf(columns, 5));
			users.add(me);
			me.send("WELCOME:::" + ROOMS[room]);
		}
	}

	private synchronized void leave(User me, String notice) {
		if (me.room < 0)
			return;
		unpair(me);
		tellOthers(me, notice);
		users.remove(me);
		me.room = -1;
		me.listed = false;
	}

	private void unpair(User me) {
		if (me.partner != null)
			me.partner.partner = null;
		me.partner = null;
	}

	private List<User> inRoom(int room) {
		List<User> list = new ArrayList<>();
		for (User u : users)
			if (u.room == room)
				list.add(u);
		return list;
	}

	private User find(User me, String id) {
		for (User u : inRoom(me.room))
			if (u != me && String.valueOf(u.id).equals(id))
				return u;
		return null;
	}

	private void tellOthers(User me, String msg) {
		for (User u : inRoom(me.room))
			if (u != me)
				u.send(msg);
	}

	@Override
	public void close() throws IOException {
		http.stop(0);
		chat.close();
		file.close();
		synchronized (sockets) {
			for (Socket socket : sockets)
				socket.close();
		}
	}

	public static void main(String[] args) throws IOException {
		new ChatServer();
		System.out.println("Stand-in server on 127.0.0.1: chat 8206, files 8207, version http://127.0.0.1:8208/app/version.php");
	}
}
