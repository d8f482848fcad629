/*
 * Answers every request with a DescribeStacks-shaped reply built from stubs/stacks.properties;
 * unlike CloudFormation, it ignores the Action parameter and request signing, and its reply holds
 * only Outputs.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for AWS CloudFormation: answers DescribeStacks on https://localhost:8443 from
 * stubs/stacks.properties.
 */
public class CloudFormationStub {

    public static void main( String[] args ) throws Exception {
        System.setProperty("javax.net.ssl.keyStore", "stubs/localhost.p12");
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", CloudFormationStub::describeStacks);
        server.start();
    }

    static void describeStacks( HttpExchange exchange ) throws IOException {
        String name = new String(exchange.getRequestBody().readAllBytes())
            .replaceAll(".*StackName=([^&]*).*", "$1");
        String outputs = "";
        for (String line : Files.readAllLines(Paths.get("stubs/stacks.properties"))) {
            if (line.startsWith(name + ".")) {
                outputs += line.replaceFirst("[^.]*\\.([^=]*)=(.*)",
                    "<member><OutputKey>$1</OutputKey><OutputValue>$2</OutputValue></member>");
            }
        }
        String xml = outputs.isEmpty()
            ? "<ErrorResponse><Error><Code>ValidationError</Code><Message>Stack with id " + name
                + " does not exist</Message></Error></ErrorResponse>"
            : "<DescribeStacksResponse><DescribeStacksResult><Stacks><member><Outputs>" + outputs
                + "</Outputs></member></Stacks></DescribeStacksResult></DescribeStacksResponse>";
        exchange.sendResponseHeaders(outputs.isEmpty() ? 400 : 200, 0);
        exchange.getResponseBody().write(xml.getBytes());
        exchange.close();
    }
}
