package com.fs.ps.app.domain.model.project;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

/**
 * A purchase order row of fs_purchase_order_model. The flags default to false, so an order saved
 * without them set is live and stays live when it is saved again.
 */
@Builder
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Table("fs_purchase_order_model")
public class PurchaseOrderModel {
    /**
     * The id is null until the first save. A null id makes the save an insert, and the returned
     * entity carries the generated id.
     */
    @Id
    private Long id;
    private String name;
    private String poNumber;
    private String proposalNo;
    /**
     * Such as INPROGRESS.
     */
    private String status;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    private Long userTeamId;
    /**
     * Comma-separated ids of the other teams that see this order.
     */
    private String includedUserTeamIds;
    @Builder.Default
    private Boolean archived = false;
    @Builder.Default
    private Boolean deleted = false;
}
