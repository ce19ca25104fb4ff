package com.fs.ps.app.example;

import com.fs.ps.app.application.reports.dto.TaskResourceAllocationDetails;
import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;
import com.fs.ps.app.domain.repository.reactive.sales.IPurchaseOrderCurdRepository;

import io.r2dbc.spi.ConnectionFactories;
import io.r2dbc.spi.ConnectionFactory;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.core.io.ClassPathResource;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.r2dbc.repository.support.R2dbcRepositoryFactory;
import org.springframework.r2dbc.connection.init.ResourceDatabasePopulator;
import org.springframework.r2dbc.core.DatabaseClient;

/**
 * Uses the library as a caller does: the purchase order repository, one ReactiveQueries
 * statement through DatabaseClient, and the report-row DTO. The R2DBC URL comes from the
 * environment variable R2DBC_URL, by default the local MariaDB. It removes both orders it saves,
 * so each run prints the same.
 */
public class Example {

    public static void main(String[] args) {
        // The variable replaces the default URL only when it is set.
        String url = System.getenv().getOrDefault("R2DBC_URL", "r2dbc:mariadb://root@127.0.0.1:3306/test");
        ConnectionFactory connectionFactory = ConnectionFactories.get(url);
        // populate returns a lazy Mono. block runs schema.sql now, so the tables exist before the
        // first save.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).populate(connectionFactory).block();
        R2dbcEntityTemplate template = new R2dbcEntityTemplate(connectionFactory);
        IPurchaseOrderCurdRepository orders = new R2dbcRepositoryFactory(template)
                .getRepository(IPurchaseOrderCurdRepository.class);

        LocalDateTime start = LocalDateTime.of(2026, 1, 5, 9, 0);
        // block returns the saved entity, and the removes at the end rely on its generated id.
        PurchaseOrderModel laptops = orders.save(PurchaseOrderModel.builder().name("Laptops").poNumber("PO-1001")
                .proposalNo("PR-17").status("INPROGRESS").userTeamId(7L)
                .estStartTime(start).estCompletionTime(start.plusMonths(2)).build()).block();
        // This order is owned by team 8, but its included list names team 7, so the team 7 queries
        // can see it too.
        PurchaseOrderModel monitors = orders.save(PurchaseOrderModel.builder().name("Monitors").poNumber("PO-1002")
                .proposalNo("PR-18").status("INPROGRESS").userTeamId(8L).includedUserTeamIds("3,7")
                .estStartTime(start.plusMonths(1)).estCompletionTime(start.plusMonths(3)).build()).block();
        System.out.println("Saved: " + laptops + "\n       " + monitors);

        orders.findAllActiveByUserTeamId(List.of(7L))
                .doOnNext(order -> System.out.println("Active for team 7: " + order)).blockLast();
        // Only Monitors has "1002" in its name, po_number or proposal_no.
        orders.searchPurchaseOrderItems(List.of(7L), "1002")
                .doOnNext(order -> System.out.println("Search '1002': " + order)).blockLast();

        orders.removeById(laptops.getId()).block();
        System.out.println("Removed order " + laptops.getId());

        // The window runs from start to start plus six months. Laptops is already removed, and
        // Monitors starts one month in, inside the window, so it matches the first overlap branch.
        DatabaseClient.create(connectionFactory)
                .sql(ReactiveQueries.PurchaseOrderQueries.findByUserTeamIdAndBetweenDates)
                .bind("startDate", start)
                .bind("endDate", start.plusMonths(6))
                .bind("userTeamIds", List.of(7L, 8L))
                .fetch().all()
                .doOnNext(row -> System.out.println("Orders of teams 7, 8 in 2026: " + row)).blockLast();

        // This DTO is built in memory only; nothing here touches the database.
        System.out.println("Report row: " + TaskResourceAllocationDetails.builder()
                .startTime(start).fullName("Asha Rao").projectName("Office refresh").taskName("Procurement")
                .taskActivityName("Order laptops").estimateDualDurationInMins(120).actualDurationInMins(95)
                .build());

        orders.removeById(monitors.getId()).block();
    }
}
