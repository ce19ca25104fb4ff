/*
 * Tests the purchase-order repository against a MariaDB database by saving orders through a
 * repository built straight from a connection factory, then checking what its finder queries
 * return. Each test seeds rows with small save helpers and compares sorted ids with expected lists
 * written in save order. Those lists assume ids rise with each save. Most query tests also run the
 * matching raw query from PurchaseOrderQueries, so the repository method and the query text are
 * held to the same result.
 */
package com.fs.ps.app.domain.repository.reactive.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;
import com.fs.ps.app.domain.repository.MariaDbTest;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.PurchaseOrderQueries;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.data.r2dbc.repository.support.R2dbcRepositoryFactory;

import reactor.core.publisher.Flux;
import reactor.test.StepVerifier;

class PurchaseOrderRepositoryTest extends MariaDbTest {

    /**
     * Built from R2dbcRepositoryFactory over an entity template, so no application context is
     * needed, only the connectionFactory inherited from MariaDbTest.
     */
    private final IPurchaseOrderCurdRepository orders = new R2dbcRepositoryFactory(
            new R2dbcEntityTemplate(connectionFactory)).getRepository(IPurchaseOrderCurdRepository.class);

    /**
     * Midnight on day 10 of a month. The span helper and the window test move only the day within
     * this same month.
     */
    private static final LocalDateTime DAY_10 = LocalDateTime.of(2026, 3, 10, 0, 0);

    /**
     * Saves an order and blocks until the insert finishes, then returns the generated id so tests
     * can name the expected rows.
     */
    private Long order(String name, String poNumber, String proposalNo, String status, Long userTeamId,
                       String includedUserTeamIds) {
        return orders.save(PurchaseOrderModel.builder().name(name).poNumber(poNumber).proposalNo(proposalNo)
                .status(status).userTeamId(userTeamId).includedUserTeamIds(includedUserTeamIds).build())
                .block().getId();
    }

    /**
     * Example: span(12, 30, 1L) saves an in-progress order for team 1 that runs from day 12 to day
     * 30 of the same month as DAY_10.
     */
    private Long span(int startDay, int endDay, Long userTeamId) {
        return orders.save(PurchaseOrderModel.builder().name("span").status("INPROGRESS").userTeamId(userTeamId)
                .estStartTime(DAY_10.withDayOfMonth(startDay)).estCompletionTime(DAY_10.withDayOfMonth(endDay))
                .build()).block().getId();
    }

    private static List<Long> idsOf(Flux<PurchaseOrderModel> found) {
        // Sorting makes the check independent of the order the query returns rows in.
        return found.map(PurchaseOrderModel::getId).sort().collectList().block();
    }

    @Test
    void keepsPurchaseOrders() {
        PurchaseOrderModel saved = orders.save(PurchaseOrderModel.builder().name("Laptops").poNumber("PO-1")
                .proposalNo("PR-1").status("INPROGRESS").userTeamId(1L).includedUserTeamIds("2,3")
                .estStartTime(DAY_10).estCompletionTime(DAY_10.plusDays(5)).build()).block();
        Long other = order("Monitors", "PO-2", "PR-2", "INPROGRESS", 1L, null);
        assertNotNull(saved.getId());
        assertNotEquals(saved.getId(), other);

        // Comparing toString output checks every field read back, not just the id.
        StepVerifier.create(orders.findById(saved.getId()))
                .assertNext(found -> assertEquals(saved.toString(), found.toString()))
                .verifyComplete();

        // saved without its flags set, the order is live, and stays so when the edit is saved
        assertEquals(List.of(saved.getId(), other), idsOf(orders.findAllActiveByUserTeamId(List.of(1L))));
        saved.setName("Laptops and docks");
        orders.save(saved).block();
        StepVerifier.create(orders.findById(saved.getId()))
                .assertNext(found -> assertEquals("Laptops and docks", found.getName()))
                .verifyComplete();
        assertEquals(List.of(saved.getId(), other), idsOf(orders.findAllActiveByUserTeamId(List.of(1L))));

        // The raw select then finds only the other order, so removal drops the row rather than
        // setting a flag on it.
        orders.removeById(saved.getId()).block();
        StepVerifier.create(orders.findById(saved.getId())).verifyComplete();
        assertEquals(List.of(other), ids("select id from fs_purchase_order_model"));
    }

    @Test
    void listsActiveOrdersOfTheTeam() {
        Long archivedNull = order("a", "PO-a", "PR-a", "INPROGRESS", 1L, null);
        // Sets archived to null in SQL, below the model, to show that a null archived value still
        // counts as active.
        rows("update fs_purchase_order_model set archived = null where id = :id", "id", archivedNull);
        Long included = order("b", "PO-b", "PR-b", "INPROGRESS", 2L, "3,1");
        // The list "3,11" must not match team 1, so entries are matched whole and not as
        // substrings.
        Long listsThree = order("c", "PO-c", "PR-c", "INPROGRESS", 2L, "3,11");
        // The completed order and the two flagged as archived or deleted are left out of every
        // active list below.
        order("d", "PO-d", "PR-d", "COMPLETED", 1L, null);
        orders.save(PurchaseOrderModel.builder().status("INPROGRESS").userTeamId(1L).archived(true).build()).block();
        orders.save(PurchaseOrderModel.builder().status("INPROGRESS").userTeamId(1L).deleted(true).build()).block();

        assertEquals(List.of(archivedNull, included), idsOf(orders.findAllActiveByUserTeamId(List.of(1L))));
        assertEquals(List.of(archivedNull, included), ids(PurchaseOrderQueries.findAllActiveByUserTeamId,
                "userTeamIds", List.of(1L)));

        // with two teams, an order owned by or listing either one is active for them
        assertEquals(List.of(archivedNull, included, listsThree), idsOf(orders.findAllActiveByUserTeamId(List.of(3L, 1L))));
        assertEquals(List.of(archivedNull, included, listsThree), ids(PurchaseOrderQueries.findAllActiveByUserTeamId,
                "userTeamIds", List.of(3L, 1L)));
    }

    @Test
    void searchesOrdersOfTheTeam() {
        Long byName = order("Order 77", "PO-1", "PR-1", "INPROGRESS", 1L, null);
        Long byPoNumber = order("Chairs", "PO-770", "PR-2", "INPROGRESS", 1L, null);
        // Found for team 1 although it is closed and owned by team 4, because its included list
        // names team 1.
        Long byProposal = order("Desks", "PO-3", "PR-177", "CLOSED", 4L, "1");
        order("Lamps", "PO-4", "PR-4", "INPROGRESS", 1L, null);
        Long otherTeam = order("Order 77", "PO-5", "PR-5", "INPROGRESS", 2L, null);

        // The term "77" matches anywhere in the name, the PO number ("PO-770") or the proposal
        // number ("PR-177").
        assertEquals(List.of(byName, byPoNumber, byProposal),
                idsOf(orders.searchPurchaseOrderItems(List.of(1L), "77")));
        assertEquals(List.of(byName, byPoNumber, byProposal, otherTeam),
                idsOf(orders.searchPurchaseOrderItems(List.of(1L, 2L), "77")));
        assertEquals(List.of(byName, byPoNumber, byProposal, otherTeam), ids(
                PurchaseOrderQueries.searchAllByUserTeamIdAndSearchTerm, "userTeamIds", List.of(1L, 2L), "searchTerm", "77"));
    }

    @Test
    void findsOrdersOverlappingTheWindow() {
        Long startsInside = span(12, 30, 1L);
        Long spans = span(5, 25, 2L);
        Long endsInside = span(1, 15, 1L);
        span(1, 9, 1L);
        // Left out because it belongs to team 3, even though its days lie inside the window.
        span(12, 18, 3L);

        // The window runs from day 10 to day 20. An order is found when it starts before the
        // window ends and ends after it starts. So 12–30, 5–25 and 1–15 match, while 1–9 ends too
        // early.
        LocalDateTime end = DAY_10.withDayOfMonth(20);
        assertEquals(List.of(startsInside, spans, endsInside),
                idsOf(orders.findByUserTeamIdAndBetweenDates(DAY_10, end, List.of(1L, 2L))));
        assertEquals(List.of(startsInside, spans, endsInside), ids(PurchaseOrderQueries.findByUserTeamIdAndBetweenDates,
                "startDate", DAY_10, "endDate", end, "userTeamIds", List.of(1L, 2L)));
    }
}
