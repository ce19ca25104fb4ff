package com.fs.ps.app.domain.repository;

import io.r2dbc.spi.ConnectionFactories;
import io.r2dbc.spi.ConnectionFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.core.io.ClassPathResource;
import org.springframework.r2dbc.connection.init.ResourceDatabasePopulator;
import org.springframework.r2dbc.core.DatabaseClient;

/**
 * Runs each test on the MariaDB of R2DBC_URL (by default the local one), against the tables of
 * the shipped schema.sql, dropped and made anew before each test.
 */
public abstract class MariaDbTest {

    protected static final ConnectionFactory connectionFactory = ConnectionFactories.get(
            System.getenv().getOrDefault("R2DBC_URL", "r2dbc:mariadb://root@127.0.0.1:3306/test"));

    protected static final DatabaseClient client = DatabaseClient.create(connectionFactory);

    @BeforeEach
    void freshTables() throws IOException {
        ClassPathResource schema = new ClassPathResource("schema.sql");
        String tables = Pattern.compile("CREATE TABLE IF NOT EXISTS (\\w+)")
                .matcher(schema.getContentAsString(StandardCharsets.UTF_8)).results()
                .map(table -> table.group(1)).collect(Collectors.joining(", "));
        client.sql("DROP TABLE IF EXISTS " + tables).then().block();
        new ResourceDatabasePopulator(schema).populate(connectionFactory).block();
    }

    /**
     * Inserts one row given as column, value, column, value... and gives back its generated id. A
     * later pair of the same column wins, and a null value leaves the column at its default.
     */
    protected static Long insert(String table, Object... columnsAndValues) {
        Map<String, Object> row = pairs(columnsAndValues);
        row.values().removeIf(Objects::isNull);
        return bind(client.sql("INSERT INTO " + table + " (" + String.join(", ", row.keySet()) + ") VALUES ("
                + row.keySet().stream().map(column -> ":" + column).collect(Collectors.joining(", ")) + ")"), row)
                .filter(statement -> statement.returnGeneratedValues("id"))
                .map(found -> found.get("id", Long.class)).one().block();
    }

    /**
     * The pairs of a row's defaults followed by the pairs that change them, for insert.
     */
    protected static Object[] with(Object[] defaults, Object... columnsAndValues) {
        return Stream.of(defaults, columnsAndValues).flatMap(Arrays::stream).toArray();
    }

    /**
     * Runs the SQL with its parameters given as name, value, name, value... and gives back its rows.
     */
    protected static List<Map<String, Object>> rows(String sql, Object... namesAndValues) {
        return bind(client.sql(sql), pairs(namesAndValues)).fetch().all().collectList().block();
    }

    /**
     * The ids of the rows that the SQL gives, in their order.
     */
    protected static List<Long> ids(String sql, Object... namesAndValues) {
        return rows(sql, namesAndValues).stream().map(row -> ((Number) row.get("id")).longValue()).toList();
    }

    private static Map<String, Object> pairs(Object... namesAndValues) {
        Map<String, Object> pairs = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            pairs.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return pairs;
    }

    private static DatabaseClient.GenericExecuteSpec bind(DatabaseClient.GenericExecuteSpec spec, Map<String, Object> values) {
        for (Map.Entry<String, Object> value : values.entrySet()) {
            spec = spec.bind(value.getKey(), value.getValue());
        }
        return spec;
    }
}
