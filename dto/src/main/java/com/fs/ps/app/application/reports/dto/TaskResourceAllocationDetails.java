/*
 * Plain mutable record of who worked on which client project task, when it started, and its
 * estimated and actual minutes; Lombok supplies the builder, accessors, toString and both
 * constructors.
 */
package com.fs.ps.app.application.reports.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class TaskResourceAllocationDetails {
    /**
     * LocalDateTime carries no time zone or offset.
     */
    private LocalDateTime startTime;
    private String fullName;
    private String userGroupName;
    private String reportingManagerName;
    private String employeeId;
    private String deliveryLead;
    private String clientName;
    private String projectCode;
    private String projectId;
    private String projectName;
    private String serviceLine;
    private String taskName;
    private String taskActivityName;
    /**
     * Boxed Integer, so unset durations stay null rather than zero.
     */
    private Integer estimateDualDurationInMins;
    private Integer actualDurationInMins;
    private String assignedBy;
}
