/*
 * Stand-in for the company's order server, which Pyo's New Downloads talks to (MpXmlGenerator sends
 * the requests, MpXmlParser reads the answers). It serves the image files of one folder to one
 * account, on 127.0.0.1:
 *
 *   java stubs/server/OrderServer.java <port> <account id> <password> <folder>
 *
 * A file named <subject>_<order id>.<ext> is listed with that subject name and order id; a name
 * with no underscore is the subject name and its order id is empty. Files get the ids 1, 2, ... in
 * the order the server first lists them. A file counts as uploaded on its last-modified date and
 * expires 30 days later. A file marked downloaded keeps that date while the server runs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class OrderServer {

	private static final String IMAGE_EXTENSIONS = " jpg jpeg png gif bmp tif tiff ";

	private final String baseUrl;
	private final String accountId;
	private final String password;
	private final File folder;
	/** File name to file id. */
	private final Map<String, String> fileIds = new HashMap<>();
	/** File id to the date it was marked downloaded. */
	private final Map<String, String> downloadDates = new HashMap<>();

	OrderServer(int port, String accountId, String password, File folder) {
		this.baseUrl = "http://127.0.0.1:" + port;
		this.accountId = accountId;
		this.password = password;
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("usage: java stubs/server/OrderServer.java <port> <account id> <password> <folder>");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		OrderServer orders = new OrderServer(port, args[1], args[2], new File(args[3]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/printer/printer.php", orders::answerRequest);
		server.createContext("/files/", orders::sendFile);
		server.start();
		System.out.println("Order server listening on " + orders.baseUrl + "/printer/printer.php");
	}

	/**
	 * Answers the xml request sent in the parameter "xml" of the query string.
	 */
	private synchronized void answerRequest(HttpExchange exchange) throws IOException {
		String answer;
		try {
			String xml = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("xml=")) {
					xml = URLDecoder.decode(pair.substring(4), "UTF-8");
				}
			}
			Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			String type = request.getDocumentElement().getFirstChild().getNodeName();
			if (!accountId.equals(text(request, "ACCOUNTID")) || !password.equals(text(request, "PASSWORD"))) {
				answer = error("Wrong account id or password.");
			} else if (type.equals("LOGINREQUEST")) {
				answer = "<LOGINRESPONSE/>";
			} else if (type.equals("FILELISTREQUEST")) {
				answer = fileList();
			} else if (type.equals("MARKFILEREQUEST") && fileIds.containsValue(text(request, "FILEID"))) {
				downloadDates.put(text(request, "FILEID"), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				answer = "<MARKFILERESPONSE/>";
			} else {
				answer = error("Unknown request.");
			}
		} catch (Exception e) {
			answer = error("The request could not be read.");
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MPXML>" + answer + "</MPXML>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		send(exchange, 200, body);
	}

	/**
	 * Lists the image files of the folder, one FILE element each.
	 */
	private String fileList() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		StringBuilder list = new StringBuilder("<FILELISTRESPONSE>");
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			if (!file.isFile() || dot < 1 || !IMAGE_EXTENSIONS.contains(" " + name.substring(dot + 1).toLowerCase() + " ")) {
				continue;
			}
			String id = fileIds.computeIfAbsent(name, n -> String.valueOf(fileIds.size() + 1));
			String base = name.substring(0, dot);
			int underscore = base.lastIndexOf('_');
			String downloaded = downloadDates.get(id);
			list.append("<FILE>")
				.append(element("FILEID", id))
				.append(element("ORDERID", underscore < 0 ? "" : base.substring(underscore + 1)))
				.append(element("SUBJECTNAME", underscore < 0 ? base : base.substring(0, underscore)))
				.append(element("IMAGEURL", baseUrl + "/files/" + id + name.substring(dot)))
				.append(element("FILESIZE", String.format(Locale.ROOT, "%.2f", file.length() / 1024.0 / 1024.0)))
				.append(element("DATEUPLOADED", dateFormat.format(new Date(file.lastModified()))))
				.append(element("DATEDOWNLOADED", downloaded == null ? "" : downloaded))
				.append(element("DATEEXPIRES", dateFormat.format(new Date(file.lastModified() + 30L * 24 * 60 * 60 * 1000))))
				.append("</FILE>");
		}
		return list.append("</FILELISTRESPONSE>").toString();
	}

	/**
	 * Sends the bytes of the file whose id the path /files/<id>.<ext> names.
	 */
	private synchronized void sendFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String id = path.substring("/files/".length(), path.lastIndexOf('.') > 0 ? path.lastIndexOf('.') : path.length());
		for (Map.Entry<String, String> entry : fileIds.entrySet()) {
			if (entry.getValue().equals(id)) {
				send(exchange, 200, Files.readAllBytes(new File(folder, entry.getKey()).toPath()));
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static String element(String tag, String text) {
		return "<" + tag + ">" + escape(text) + "</" + tag + ">";
	}

	private static String error(String message) {
		return "<ERROR msg=\"" + escape(message) + "\"/>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
