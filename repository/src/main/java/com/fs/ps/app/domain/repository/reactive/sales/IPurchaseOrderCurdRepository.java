/*
 * Reactive repository for purchase order rows in fs_purchase_order_model, with the standard CRUD
 * methods keyed by a Long id plus native SQL queries. The listing queries skip rows flagged
 * deleted and limit results to a set of user team ids, then narrow by date overlap, active status
 * or a search term.
 */
package com.fs.ps.app.domain.repository.reactive.sales;

import com.fs.ps.app.domain.model.project.PurchaseOrderModel;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IPurchaseOrderCurdRepository extends ReactiveCrudRepository<PurchaseOrderModel,Long> {

    /**
     * Removes the row outright rather than setting the deleted flag that the other queries check.
     */
    @Query("delete  from fs_purchase_order_model where id = :itemId ")
    Mono<Void> removeById(Long itemId);

    /**
     * Matches orders whose start falls in the range, that span the whole range, or whose
     * completion falls in it. For example, a range of 1–10 Mar matches an order running 25 Feb–5
     * Mar through the completion clause. Only the owning user_team_id is checked, and archived and
     * status are ignored.
     */
    @Query("select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0) " +
            " and ((fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) or (fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate)" +
            " or (fspom.est_completion_time >=:startDate and fspom.est_completion_time <=:endDate)) " +
            "and user_team_id in (:userTeamIds)")
    Flux<PurchaseOrderModel> findByUserTeamIdAndBetweenDates(@Param("startDate") LocalDateTime startDate,
                                                              @Param("endDate") LocalDateTime endDate,
                                                              @Param("userTeamIds") List<Long> userTeamIds);

    /**
     * The REGEXP treats included_user_team_ids as a comma-separated list. For ids [3,7] the
     * pattern becomes (^|,)(3|7)(,|$), so it matches "12,7" but not "37".
     */
    @Query("select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0) " +
            " and (fspom.archived = 0 or fspom.archived is null ) " +
            " and fspom.status in ('INPROGRESS') "+
            "and (user_team_id in (:userTeamIds) or included_user_team_ids REGEXP CONCAT('(^|,)(', CONCAT_WS('|', :userTeamIds), ')(,|$)'))")
    Flux<PurchaseOrderModel> findAllActiveByUserTeamId(@Param("userTeamIds") List<Long> userTeamIds);

    /**
     * The term is matched as a substring of any of three columns, with no status or archived
     * filter.
     */
    @Query("select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0)  " +
            "and (user_team_id in (:userTeamIds) or included_user_team_ids REGEXP CONCAT('(^|,)(', CONCAT_WS('|', :userTeamIds), ')(,|$)'))" +
            " and  (name like CONCAT('%', :searchTerm, '%') " +
            "or po_number like  CONCAT('%', :searchTerm, '%') " +
            "or proposal_no like  CONCAT('%', :searchTerm, '%'))")
    Flux<PurchaseOrderModel> searchPurchaseOrderItems(@Param("userTeamIds") List<Long> userTeamIds,
                                                       @Param("searchTerm") String searchTerm);
}
