// Stand-in for the weather backend, which is not part of this app.
// GET /weather?country=XX answers {"data":{"temp":..,"humidity":..,"windspeed":..,"main":".."}}
// from the row for XX in a CSV file (country,temp,humidity,windspeed,main), 404 for a country it lacks.
// Run: java stubs/WeatherServer.java 8080 stubs/weather.csv
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

public class WeatherServer {

    public static void main(String[] args) throws IOException {
        final Map<String, String> answers = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            String[] row = line.split(",");
            answers.put("country=" + row[0], String.format(
                    "{\"data\":{\"temp\":%s,\"humidity\":%s,\"windspeed\":%s,\"main\":\"%s\"}}",
                    row[1], row[2], row[3], row[4]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer = answers.get(exchange.getRequestURI().getQuery());
                byte[] body = (answer == null ? "unknown country" : answer).getBytes("UTF-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }
}
