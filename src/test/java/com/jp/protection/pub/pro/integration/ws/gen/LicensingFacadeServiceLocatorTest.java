/*
 * Checks the generated SOAP client end to end against a one-shot HTTP server on the loopback
 * interface. A background thread accepts one connection, reads the whole request, answers with a
 * fixed SOAP envelope and hands back the request text. The test then asserts that the serial
 * number, the customer email and the parameter value were sent as element text. It also asserts
 * that the result, message and license bytes in the answer came back unchanged.
 */
package com.jp.protection.pub.pro.integration.ws.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

public class LicensingFacadeServiceLocatorTest {

	static final String ANSWER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
			+ "<ns1:getLicenseResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:LicensingFacade\">"
			+ "<getLicenseReturn xsi:type=\"ns1:LicensingFacadeResultWS_Proxy\"><result xsi:type=\"xsd:int\">1</result>"
			+ "<message xsi:type=\"xsd:string\">issued</message><licenseBytes xsi:type=\"xsd:string\">AQID</licenseBytes></getLicenseReturn>"
			+ "</ns1:getLicenseResponse></soapenv:Body></soapenv:Envelope>";

	/** Answers one HTTP request with the SOAP answer and keeps what arrived. */
	static String answerOnce(ServerSocket server) throws Exception {
		try (Socket socket = server.accept()) {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			// length stays -1 until the blank line after the headers is seen; from then on the
			// loop reads exactly header plus Content-Length bytes, because waiting for end of
			// stream could block while the client waits for the answer.
			int length = -1;
			while (length < 0 || request.size() < length) {
				int b = in.read();
				if (b < 0) {
					break;
				}
				request.write(b);
				// Decoding the whole buffer after every byte finds the blank line as soon as it
				// arrives.
				String text = request.toString("UTF-8");
				int end = text.indexOf("\r\n\r\n");
				if (length < 0 && end >= 0) {
					// Lower-casing matches any spelling of the header name, and (?s) lets .* span
					// lines, so the whole text collapses to the digits. Example: with the blank
					// line starting at index 200 and Content-Length 350, length is 200 + 4 + 350 =
					// 554. Without the header, parseInt throws, and the thread stores the
					// exception text instead.
					String header = text.toLowerCase().replaceAll("(?s).*content-length: *(\\d+).*", "$1");
					length = end + 4 + Integer.parseInt(header.trim());
				}
			}
			byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
			OutputStream out = socket.getOutputStream();
			// HTTP/1.0 with an exact Content-Length tells the client where the body ends.
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + body.length + "\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
			return request.toString("UTF-8");
		}
	}

	@Test
	public void getLicenseBySerialNumberSendsItsArgumentsAndReturnsTheResult() throws Exception {
		// Port 0 picks a free port; a backlog of 1 is enough for the single connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// A one-element array lets the lambda hand back the request or the exception text;
			// join() makes that write visible before the test reads it.
			final String[] request = new String[1];
			Thread thread = new Thread(() -> {
				try {
					request[0] = answerOnce(server);
				} catch (Exception e) {
					request[0] = e.toString();
				}
			});
			thread.start();
			LicensingFacade_PortType port = new LicensingFacadeServiceLocator()
					.getLicensingFacade(new URL("http://127.0.0.1:" + server.getLocalPort() + "/LicensingFacade"));
			Customer customer = new Customer();
			customer.setEmail("buyer@example.com");
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("key", "value");

			LicensingFacadeResultWS_Proxy result = port.getLicense("SN-1234", customer, null, null, parameters);
			thread.join();

			// Passing the request text as the failure message shows exactly what was sent if an
			// assertion fails.
			assertTrue(request[0], request[0].contains(">SN-1234<"));
			assertTrue(request[0], request[0].contains(">buyer@example.com<"));
			assertTrue(request[0], request[0].contains(">value<"));
			assertEquals(1, result.getResult());
			assertEquals("issued", result.getMessage());
			assertEquals("AQID", result.getLicenseBytes());
		}
	}
}
