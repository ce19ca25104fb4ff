/*
 * Holds SQL statements as string constants, grouped into nested classes by the table they read or
 * delete from, with named placeholders such as :itemId, :userTeamIds and :startDate left for the
 * caller to bind. Many constants are built by concatenating a shared prefix with filter and GROUP
 * BY suffixes, so what the prefix ends with (a trailing comma, an open WHERE, a trailing space)
 * decides what may follow it. A few static methods build SQL at call time instead, writing ids
 * into the text through the private getFindInSetWithAList helper. Two patterns recur: a three-way
 * test for date windows that overlap a range, and restriction lists stored as comma-separated
 * strings and checked with FIND_IN_SET. Many selects hide rows whose deleted flag is set, while
 * each removeQuery deletes rows outright.
 */
package com.fs.ps.app.domain.repository.query;

import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A final class with only static members; callers reach statements through the nested classes, for
 * example ReactiveQueries.TaskQueries.findTasksByProjectId.
 */
public final class ReactiveQueries {

    /**
     * Builds an OR chain with one FIND_IN_SET test per id against the given comma-separated
     * column, writing each id into the SQL as a literal rather than binding it. For ids 3 and 7
     * and column fspm.restricted_by_user_team_ids it returns FIND_IN_SET(3,
     * fspm.restricted_by_user_team_ids) OR FIND_IN_SET(7, fspm.restricted_by_user_team_ids). An
     * empty list gives an empty string, a null element prints as null, and a null list throws
     * NullPointerException from stream().
     */
    @NotNull
    private static String getFindInSetWithAList(List<Long> listOfIds, String columnName) {
        // Joining with " OR " puts the separator only between terms, so a single id yields one
        // FIND_IN_SET call and no OR.
        return listOfIds.stream()
        .map(id -> "FIND_IN_SET("+id+", "+columnName+")")
        .collect(Collectors.joining(" OR "));
    }

    /**
     * Like every removeQuery holder below, this issues a DELETE by primary key through :itemId,
     * removing the row itself instead of setting a deleted flag.
     */
    public static class ItemAdditionalQueries {

        public static final String removeQuery = "delete  from fs_item_additional_model where id = :itemId ";
    }

    public static class ChecklistQueries {

        public static final String removeQuery = "delete  from fs_checklist_model where id = :itemId ";
    }

    /**
     * Both selects here skip rows whose deleted flag is set; removeQuery deletes regardless of
     * that flag.
     */
    public static final class EmployeeQueries {

        public static final String removeQuery = "delete  from fs_employee_model where id = :itemId ";

        /**
         * An employee matches when its own user_team_id is one of the values bound to :teamIds.
         */
        public static final String findByTeamIds = "select * from fs_employee_model where user_team_id in (:teamIds) and deleted = 0 ";

        /**
         * Returns eleven named columns instead of select *, so a row mapped from this query
         * carries only those columns; active is compared with :isActive directly.
         */
        public static final String findByActive = "select id,name,active,deleted,user_team_id,user_access_id,email," +
                "designation,primary_skill,skills,primary_client from fs_employee_model where active=:isActive and deleted = 0 ";
    }

    public static final class AttendanceQueries {

        public static final String removeQuery = "delete  from fs_user_attendance_model where id = :itemId ";

        /**
         * BETWEEN includes both bounds, so an attendance mark made exactly at :startDate or
         * :endDate is returned; rows match on their team being in :teamIds.
         */
        public static final String findByTeam = "select * from fs_user_attendance_model where user_team_id in (:teamIds) AND " +
                "(mark_time BETWEEN :startDate AND :endDate)";

        /**
         * The same inclusive time range, limited to one employee through :employeeId.
         */
        public static final String findByEmpIdAndDate = "select * from fs_user_attendance_model where employee_id =:employeeId " +
                "AND (mark_time BETWEEN :startDate AND :endDate)";
    }

    public static final class BidRequestQueries {
        public static final String removeQuery = "delete  from fs_bid_request_model where id = :itemId ";

        /**
         * _select ends with an open WHERE, so every constant built on it must append a complete
         * condition right after it.
         */
        public static final String _select = "select * " +
            " from fs_bid_request_model as fspom where ";

        /**
         * Concatenated, this reads select * from fs_bid_request_model as fspom where user_team_id
         * in (:userTeamIds).
         */
        public static final String findAllByUserTeamId = _select + "user_team_id in (:userTeamIds)";

        /**
         * Uses two parameter names, so the caller must bind both :employeeIds and :employeeIds1; a
         * request matches when its owner is in the first list or its creator is in the second. The
         * OR needs no parentheses because it is the whole WHERE clause.
         */
        public static final String findAllByEmployeeId = _select + "owner in (:employeeIds) or created_by in (:employeeIds1)";
    }

    public static final class PurchaseOrderQueries {

        public static final String removeQuery = "delete  from fs_purchase_order_model where id = :itemId ";
        /**
         * _select already closes its WHERE with the deleted test and a trailing space, so each
         * suffix starts with " and" to extend that filter.
         */
        public static final String _select = "select * " +
            " from fs_purchase_order_model as fspom" +
            " where (fspom.deleted = 0) ";
        /**
         * Only in-progress, non-archived orders, where a NULL archived counts as not archived.
         * An order also matches when one of :userTeamIds is an element of included_user_team_ids.
         */
        public static final String findAllActiveByUserTeamId = _select +
                " and (fspom.archived = 0 or fspom.archived is null ) " +
                " and fspom.status in ('INPROGRESS')" +
                " and (user_team_id in (:userTeamIds) or included_user_team_ids REGEXP CONCAT('(^|,)(', CONCAT_WS('|', :userTeamIds), ')(,|$)'))";

        /**
         * Applies the same team visibility as findAllActiveByUserTeamId, without the status or
         * archive limits. If the bound teams are 3 and 7, CONCAT_WS builds '3|7' and the pattern
         * (^|,)(3|7)(,|$), which matches '1,7,9' but not '17', since an id must sit between commas
         * or string ends. :searchTerm is wrapped in % and tried against name, po_number and
         * proposal_no, so 'PO-12' finds po_number 'XPO-123'; % and _ in the term still act as LIKE
         * wildcards.
         */
        public static final String searchAllByUserTeamIdAndSearchTerm = _select +
            " and (user_team_id in (:userTeamIds) or included_user_team_ids REGEXP CONCAT('(^|,)(', CONCAT_WS('|', :userTeamIds), ')(,|$)'))" +
            " and " +
            " (name like CONCAT('%', :searchTerm, '%') or po_number like "+
              " CONCAT('%', :searchTerm, '%') or proposal_no like " +
            " CONCAT('%', :searchTerm, '%'))";

        /**
         * The three ORed tests select every order whose estimated window overlaps the inclusive
         * range: it starts inside, spans the whole range, or ends inside. For a range from day 10
         * to day 20, windows 12–30, 5–25 and 1–15 match while 1–9 does not. A NULL start or
         * completion makes its comparisons unknown, so such an order passes only through a test
         * that does not use the missing column. Only the owner team is checked here, not
         * included_user_team_ids.
         */
        public static final String findByUserTeamIdAndBetweenDates = _select +
            " and ((fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) "+
            "or (fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate) "+
            "or (fspom.est_completion_time >=:startDate and " +
            "fspom.est_completion_time <=:endDate))" +
            " and user_team_id in (:userTeamIds)";
    }

    /**
     * Project statements come in two families sharing _selectProjectProperties: project-plus-task
     * rows over a task-to-project join, and per-project rollups that aggregate tasks and task
     * activities through two LEFT JOINs.
     */
    public static final class ProjectQueries {

        public static final String removeQuery = "delete  from fs_project_model where id = :itemId ";

        /**
         * Ends with a comma after restrictedByUserTeamIds, so it is never a full statement; each
         * user appends more select expressions and its own FROM. shared is 1 whenever
         * restricted_by_user_team_ids is not NULL, an empty string included, and 0 only for NULL.
         */
        public static final String _selectProjectProperties = "SELECT fspm.id, fspm.name, fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo, fspm.sub_type as projectSubType, " +
                "fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, " +
                "fspm.client_name as clientName, fspm.client_partner as clientPartner, " +
                "fspm.category as category, fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.completed_by as completedBy, " +
                "fspm.closed_by as closedBy, " +
                "fspm.last_modified_date as lastModifiedDate, fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as " +
                "estimatedCompletionTime, fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner," +
                " fspm.archived as archived, fspm.est_hours as estHours," +
                "fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost," +
                "fspm.est_hourly_rate as estHourlyRate," +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +

                "    CASE" +
                "        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0" +
                "        ELSE 1" +
                "    END AS shared," +

                "    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds," +
                "    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills," +
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds,";

        /**
         * Returns one row per in-progress task joined to its in-progress project. The join is
         * LEFT, but the WHERE tests fspm columns, so a task without a matching project row is not
         * returned. archived = 0 leaves out projects whose archived is NULL. Both the project
         * window and the task window must overlap :startDate to :endDate. For
         * restricted_by_user_ids '4,9', employee 9 passes because FIND_IN_SET returns 2, employee
         * 5 gets 0 and is excluded, and an empty string lists no one, so it hides the row from
         * every employee.
         */
        public static final String _findProjectsWithTasksList = _selectProjectProperties + " " +

                "    fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.est_duration_mins AS taskEstDurationMins," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +

                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS') "+
                "     AND fspm.archived = 0 "+
                "     AND fspm.deleted = 0 "+
                "     AND fstm.deleted = 0 " +
                "       " +
                "      AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                " or (fspm.est_completion_time >=:startDate and " +
                "fspm.est_completion_time <=:endDate)) " +
                "   AND " +
                "((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) "+
                "or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate)" +
                " or (fstm.est_completion_time >=:startDate and " +
                "fstm.est_completion_time <=:endDate))" +
                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) ";

        /**
         * Adds team checks to the previous filter: :userTeamId must appear in the task's and the
         * project's team restriction lists, each check passing when its list is NULL. A row is
         * returned only when all four employee and team checks hold.
         */
        public static final String findAllProjectsWithTasksList = _selectProjectProperties + " " +
                "    fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.est_duration_mins AS taskEstDurationMins," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS') "+
                "     AND fspm.archived = 0 "+
                "     AND fspm.deleted = 0 "+
                "     AND fstm.deleted = 0 " +
                "       " +
                "      AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                " or (fspm.est_completion_time >=:startDate and " +
                "fspm.est_completion_time <=:endDate)) " +
                "   AND " +
                "((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) "+
                "or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate)" +
                " or (fstm.est_completion_time >=:startDate and " +
                "fstm.est_completion_time <=:endDate))" +
                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) " +
                "          AND (FIND_IN_SET(:userTeamId, " +
                "            fstm.restricted_by_user_team_ids) " +
                "        OR fstm.restricted_by_user_team_ids IS NULL) " +
                "        AND (FIND_IN_SET(:userTeamId, " +
                "            fspm.restricted_by_user_team_ids) " +
                "        OR fspm.restricted_by_user_team_ids IS NULL) ";

        /**
         * Replaces the team rule with a looser OR: the row passes when :userTeamId is in the
         * task's team restriction list, in the project's, or equals the task's own user_team_id.
         * There is no NULL fallback, so a task with neither list set appears only for its own
         * team; the employee checks still apply.
         */
        public static final String findUserTeamProjectsWithTasksList = _selectProjectProperties + " " +
                "    fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.est_duration_mins AS taskEstDurationMins," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id WHERE " +

                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS') "+
                "     AND fspm.archived = 0 "+
                "     AND fspm.deleted = 0 "+
                "     AND fstm.deleted = 0 " +
                "       " +

                "      AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                " or (fspm.est_completion_time >=:startDate and " +
                "fspm.est_completion_time <=:endDate)) " +
                "   AND " +
                "((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) "+
                "or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate)" +
                " or (fstm.est_completion_time >=:startDate and " +
                "fstm.est_completion_time <=:endDate))" +
                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:userTeamId, " +
                "            fstm.restricted_by_user_team_ids) " +
                "        OR FIND_IN_SET(:userTeamId, " +
                "            fspm.restricted_by_user_team_ids) " +
                "       OR fstm.user_team_id in (:userTeamId))";


        /**
         * The joins yield one row per surviving task activity, or per task or project where
         * nothing joins further. Deleted tests for tasks and activities sit in the ON clauses, so
         * a project with no live tasks still yields a row, with zero sums, zero counts and NULL
         * GROUP_CONCAT lists. The text ends after where fspm.deleted = 0 with no GROUP BY, so
         * appended text continues the filter and a GROUP BY fspm.id must follow to get one row per
         * project.
         */
        public static final String _findProjectList =
        _selectProjectProperties +
        "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
        "fstam.duration_mins else 0 end) as billableMins, " +
        "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
            "fstam.duration_mins else 0 end) as nonBillableMins," +
        "sum(case when fstam.recorded_end_time is not null then " +
            "fstam.duration_mins else 0 end) as actualDurationInMins,"+

            "round(sum(case when fstam.recorded_end_time is not null then " +
            "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

        "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
            "count(distinct fstm.id) taskTotalCount," +
            "(select max(favorite) from fs_project_employee_fav_model where " +
            "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
        "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
        " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
        " from fs_project_model fspm left join " +
                "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                "(fstm.deleted = 0) left join " +
                "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                "(fstam.deleted = 0 or fstam.deleted is null) " +
                " where fspm.deleted = 0 ";


        /**
         * Adds the three-way overlap of the project window with :startDate to :endDate. Only
         * activities with a recorded_end_time contribute minutes, split on task_activity_type; a
         * NULL type is neither = 'BILLABLE' nor != 'BILLABLE', so its minutes appear only in
         * actualDurationInMins.
         */
        public static final String _findProjectListWithDuration =
        _selectProjectProperties +
        "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
        "fstam.duration_mins else 0 end) as billableMins, " +
        "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
            "fstam.duration_mins else 0 end) as nonBillableMins," +
        "sum(case when fstam.recorded_end_time is not null then " +
            "fstam.duration_mins else 0 end) as actualDurationInMins," +
                "round(sum(case when fstam.recorded_end_time is not null then " +
                "fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +

                "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as " +
            "completedTaskCount," +
            "count(distinct fstm.id) taskTotalCount," +
            "(select max(favorite) from fs_project_employee_fav_model where " +
            "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
        "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
        " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
        " from fs_project_model fspm left join " +
                "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                "(fstm.deleted = 0) left join " +
                "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                "(fstam.deleted = 0 or fstam.deleted is null) " +
                " where fspm.deleted = 0 " +
                " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                " or (fspm.est_completion_time >=:startDate and " +
                "fspm.est_completion_time <=:endDate)) ";


        /**
         * Filters fstam.employee_id by :employeeIds1, bound separately from the :employeeIds of
         * the favorite subquery. Because this test is in WHERE, a project with no activity by
         * those employees gives no row, and its sums and counts cover only their activities. A
         * task with three activities appears on three joined rows, so COUNT(DISTINCT fstm.id) is
         * needed to count it once.
         */
        public static final String findProjectListByEmployeeIds =
        _selectProjectProperties +
        "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
        "fstam.duration_mins else 0 end) as billableMins, sum(case when (fstam.task_activity_type != 'BILLABLE' " +
        "and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableMins," +

                "sum(case when fstam.recorded_end_time is not null then " +
                "fstam.duration_mins else 0 end) as actualDurationInMins,"+

                "round(sum(case when fstam.recorded_end_time is not null then " +
                "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

        "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
            "count(distinct fstm.id) taskTotalCount," +
            "(select max(favorite) from fs_project_employee_fav_model where " +
            "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
        "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
        " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
        " from fs_project_model fspm left join " +
                "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                "(fstm.deleted = 0) left join " +
                "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                "(fstam.deleted = 0 or fstam.deleted is null) " +
                " where fspm.deleted = 0 "+
                " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                " or (fspm.est_completion_time >=:startDate and " +
                "fspm.est_completion_time <=:endDate)) "+
                " and fstam.employee_id in (:employeeIds1) " +
                " group by fspm.id";

        /**
         * Built per call because the team ids are written into the text by getFindInSetWithAList
         * and purchaseOrderNumber is concatenated as a literal; a null number becomes
         * purchase_order_id = null, which is never true, so no rows return. A project passes when
         * any listed team is in its team restriction list or its owner team is in :userTeamIds, so
         * the caller still binds :userTeamIds and :employeeIds.
         */
        public static String findProjectListByPurchaseOrderNumber(List<Long> userTeamIds,
                                                                  Long purchaseOrderNumber) {
            // actualHours divides finished minutes by 60 and rounds to whole hours: 150 minutes
            // gives 2.5 and shows as 3, while 80 minutes gives about 1.33 and shows as 1. favorite
            // is the highest favorite value among the project's rows for :employeeIds, or NULL
            // when none exists.
            return  _selectProjectProperties +
                        "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                        "fstam.duration_mins else 0 end) as billableMins, " +
                        "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                        "fstam.duration_mins else 0 end) as nonBillableMins," +
                        "sum(case when fstam.recorded_end_time is not null then " +
                        "fstam.duration_mins else 0 end) as actualDurationInMins,"+

                        "round(sum(case when fstam.recorded_end_time is not null then " +
                        "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

                        "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                        "count(distinct fstm.id) taskTotalCount," +
                        "(select max(favorite) from fs_project_employee_fav_model where " +
                        "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
                        "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
                        " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
                        " from fs_project_model fspm left join " +
                        "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                        "(fstm.deleted = 0) left join " +
                        "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                        "(fstam.deleted = 0 or fstam.deleted is null) " +
                        " where fspm.deleted = 0 "+
                        " and fspm.purchase_order_id = "+purchaseOrderNumber+"  " +
                        "AND ("+getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")+
                        "        OR   fspm.user_team_id in (:userTeamIds))  group by fspm.id";

        }

        /**
         * The same rollup for one purchase order with no team or restriction filter, so every
         * non-deleted project under that order is returned; :employeeIds must still be bound for
         * the favorite subquery.
         */
        public static String findProjectListByPurchaseOrderNumber(Long purchaseOrderNumber) {
            // Without a date window, the totals cover all finished activity on each project's
            // tasks rather than one period.
            return  _selectProjectProperties +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as billableMins, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as nonBillableMins," +
                    "sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) as actualDurationInMins,"+

                    "round(sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "(select max(favorite) from fs_project_employee_fav_model where " +
                    "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
                    " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
                    " from fs_project_model fspm left join " +
                    "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                    "(fstm.deleted = 0) left join " +
                    "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                    "(fstam.deleted = 0 or fstam.deleted is null) " +
                    " where fspm.deleted = 0 "+
                    " and fspm.purchase_order_id = "+purchaseOrderNumber+"  " +
                    "group by fspm.id";

        }

        /**
         * A project passes the team test in three ways: a listed team appears in its team
         * restriction list, that list is NULL, or its owner team is in :userTeamIds. With teams 3
         * and 7, a project restricted to '7,12' passes, one restricted to '12' passes only when
         * owned by team 3 or 7, and an unrestricted one always passes. Its window must also
         * overlap :startDate to :endDate.
         */
        public static String findAllProjectListByUserTeams(List<Long> userTeamIds) {
            return  _selectProjectProperties +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as billableMins, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as nonBillableMins," +
                    "sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) as actualDurationInMins,"+

                    "round(sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "(select max(favorite) from fs_project_employee_fav_model where " +
                    "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
                    " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
                    " from fs_project_model fspm left join " +
                    "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                    "(fstm.deleted = 0) left join " +
                    "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                    "(fstam.deleted = 0 or fstam.deleted is null) " +
                    " where fspm.deleted = 0 "+
                    " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                    "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                    " or (fspm.est_completion_time >=:startDate and " +
                    "fspm.est_completion_time <=:endDate)) "+
                    " AND ("+getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")+
                    "        OR fspm.restricted_by_user_team_ids IS NULL OR "+
                    "    fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }

        /**
         * Appends to the GROUP BY that ends findAllProjectListByUserTeams, turning group by
         * fspm.id into group by fspm.id, fstam.employee_id, so each project yields one row per
         * contributing employee, with sums and counts split per employee. A project with no
         * activities still gives one row, with a NULL employee_id. This works only while that
         * method's SQL ends with its GROUP BY clause.
         */
        public static String findAllProjectListGroupByUserTeamsByEmployees(List<Long> userTeamIds) {
            return findAllProjectListByUserTeams(userTeamIds) +
                ", fstam.employee_id";
        }

        /**
         * Matches findAllProjectListByUserTeams except for the missing NULL fallback: FIND_IN_SET
         * against a NULL list is NULL, so an unrestricted project appears only when its owner team
         * is in :userTeamIds.
         */
        public static String findProjectListByUserTeams(List<Long> userTeamIds) {
            return  _selectProjectProperties +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as billableMins, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as nonBillableMins," +
                    "sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) as actualDurationInMins,"+

                    "round(sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "(select max(favorite) from fs_project_employee_fav_model where " +
                    "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds," +
                    " GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
                    " from fs_project_model fspm left join " +
                    "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                    "(fstm.deleted = 0) left join " +
                    "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                    "(fstam.deleted = 0 or fstam.deleted is null) " +
                    " where fspm.deleted = 0 "+
                    " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) "+
                    "or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate)" +
                    " or (fspm.est_completion_time >=:startDate and " +
                    "fspm.est_completion_time <=:endDate)) "+
                    " AND ("+getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids")+
                    "        OR   fspm.user_team_id in (:userTeamIds))  group by fspm.id";
        }

        /**
         * Searches projects visible to the teams, by the same rule as findProjectListByUserTeams
         * but with no date window, matching searchField against searchTerm as a substring. Both
         * values go into the SQL text: 'name; x' becomes 'namex', and O'Neil becomes O''Neil. A
         * null field or term prints as the word null, so the clause compares fspm.null or looks
         * for '%null%', and % or _ in the term still act as wildcards.
         */
        public static String searchProjectListByUserTeamsAndSearchTerms(List<Long> userTeamIds, String searchField, String searchTerm) {
            return  _selectProjectProperties +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as billableMins, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then " +
                    "fstam.duration_mins else 0 end) as nonBillableMins," +
                    "sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) as actualDurationInMins,"+
                    "round(sum(case when fstam.recorded_end_time is not null then " +
                    "fstam.duration_mins else 0 end) / 60 ,0) as actualHours,"+

                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "(select max(favorite) from fs_project_employee_fav_model where " +
                    "(fspm.id = project_id AND employee_id IN (:employeeIds))) as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, GROUP_CONCAT(distinct fstam.employee_id) as contributors" +
                    " from fs_project_model fspm left join " +
                    "fs_task_model fstm on fspm.id  = fstm.project_id and " +
                    "(fstm.deleted = 0) left join " +
                    "fs_task_activity_model fstam on fstm.id = fstam.task_id and " +
                    "(fstam.deleted = 0 or fstam.deleted is null) " +
                    " where fspm.deleted = 0 "+
                    " AND ("+ getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids") +
                    "        OR   fspm.user_team_id in (:userTeamIds)) and "
            // column name reduced to identifier characters and search term quotes escaped, so input cannot alter the SQL
            + " fspm."+ (searchField == null ? null : searchField.replaceAll("[^A-Za-z0-9_]", ""))
            +" like '%"+(searchTerm == null ? null : searchTerm.replace("\\", "\\\\").replace("'", "''"))+"%' group by fspm.id";
    }
        /**
         * Matches :searchQuery as a substring of name or description, newest modification first
         * and at most 1000 rows; there is no deleted or team filter.
         */
        public static final String searchQuery = "select * from fs_project_model where " +
            "(name like CONCAT('%', :searchQuery, '%') or " +
            "description like  CONCAT('%', :searchQuery, '%')) " +
            "order by last_modified_date desc limit 1000";
    }

    /**
     * Several statements build on _findTaskListSelect, which has only a select list; they add a
     * FROM with a LEFT JOIN from tasks to activities, a WHERE, and usually GROUP BY fstm.id to
     * turn per-activity rows into one row per task.
     */
    public static final class TaskQueries {

        public static final String removeQuery = "delete  from fs_task_model where id = :itemId ";

        /**
         * Returns only id and name for the non-deleted tasks of :projectId; grouping by fstm.id
         * gives one row per task id.
         */
        public static final String findRecurrableTasks = "SELECT " +
                "    fstm.id," +
                "    fstm.name " +
                "    FROM " +
                "      fs_task_model fstm" +
                "        " +
                "    where fstm.deleted=0 and fstm.project_id=:projectId" +
                "    GROUP BY fstm.id";

        /**
         * Per-task activity rollup with no FROM clause; each caller appends its own FROM, WHERE
         * and GROUP BY. Every sum, count and the employee list skip deleted activities inside the
         * CASE. Despite the names, all the sums are in minutes except actualHours, which
         * is minutes divided by 60 and rounded, so 90 minutes shows as 2.
         */
        public static final String _findTaskListSelect = "SELECT " +
                "    fstm.id," +
                "    fstm.name," +
                "    fstm.service_line as serviceLine," +
                "    fstm.created_date as createdDate," +
                "    fstm.est_start_time as estStartTime," +
                "    fstm.est_duration_mins AS estDurationMins," +
                "    fstm.est_completion_time as estCompletionTime," +
                "    fstm.status," +
                "    fstm.active, " +
                "    fstm.deleted," +
                "    fstm.user_team_id as userTeamId," +

                "    SUM(CASE" +
                "        WHEN" +
                "            (fstam.task_activity_type = 'BILLABLE' and (fstam.deleted=0) " +
                "                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN" +
                "            fstam.duration_mins" +
                "        ELSE 0" +
                "    END) AS billableHours," +
                "    SUM(CASE" +
                "        WHEN" +
                "            (fstam.task_activity_type != 'BILLABLE' and (fstam.deleted=0) "+
                "                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN" +
                "            fstam.duration_mins" +
                "        ELSE 0" +
                "    END) AS nonBillableHours," +
                "    ROUND(SUM(CASE" +
                "                WHEN fstam.recorded_end_time IS NOT NULL and (fstam.deleted=0)" +
                "       THEN fstam.duration_mins" +
                "                ELSE 0" +
                "            END) / 60," +
                "            0) AS actualHours," +
                "    SUM(CASE" +
                "        WHEN (fstam.status = 'COMPLETED' and fstam.deleted=0) THEN 1" +
                "        ELSE 0" +
                "    END) AS completedTaskActivityCount," +
                "    COUNT(CASE WHEN fstam.deleted=0 THEN fstam.id END) taskActivityTotalCount," +
                "    GROUP_CONCAT(DISTINCT CASE WHEN fstam.deleted=0 THEN fstam.employee_id END) AS taskActivityEmployeeIds";

        /**
         * Stops with the WHERE open and no GROUP BY, so appended text extends the filter, and the
         * aggregates need GROUP BY fstm.id appended to give per-task results. Deleted activities
         * stay in this join and are skipped only inside each CASE.
         */
        public static final String _findTaskList = _findTaskListSelect +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                "  WHERE fstm.deleted=0";

        /**
         * Adds project columns and a second LEFT JOIN to projects, and ends in and fstam.deleted=0
         * with a trailing space, so a suffix beginning with and reads correctly.
         */
        public static final String _findTaskAndProjectListSelect = _findTaskListSelect + ", "+
        "fspm.id as projectId, fspm.name as projectName, fspm.code as projectCode," +
        " fspm.proposal_no as proposalNumber, fspm.po_number as purchaseOrderNumber," +
        " fspm.sub_type as projectSubType, " +
        "fspm.type as projectType, fspm.account_name as accountName, fspm.team_name as teamName, " +
        "fspm.client_name as clientName, fspm.client_partner as clientPartner, " +
        "fspm.category as projectCategory, fspm.project_location as projectLocation" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_task_activity_model fstam ON fstm.id = fstam.task_id" +
                " LEFT JOIN " +
                "  fs_project_model fspm ON fspm.id = fstm.project_id" +
                " WHERE fstm.deleted=0 and fstam.deleted=0 ";

        /**
         * Limits rows to one project through :projectId and, like _findTaskList, stops before
         * GROUP BY so the variants below can add activity filters first.
         */
        public static final String _findTaskListByProjectId = _findTaskListSelect +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                "  WHERE fstm.deleted=0 and fstm.project_id=:projectId ";

        /**
         * Groups per task with no extra filter, so a task without activities still appears, with
         * zero sums and counts and a NULL taskActivityEmployeeIds.
         */
        public static final String findTasksByProjectId = _findTaskListByProjectId +
                " GROUP BY fstm.id";

        /**
         * Requires the task's estimated window to overlap :startDate to :endDate and keeps only
         * activity rows whose own user_team_id is in :userTeamIds, so each task's rollup counts
         * just those teams' activities.
         */
        public static final String findTasksBetweenDatesAndGroupById = _findTaskAndProjectListSelect +
                "and (" +
                        "(fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) "+
                        "or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate)" +
                        " or (fstm.est_completion_time >=:startDate and " +
                        "fstm.est_completion_time <=:endDate)" +
                        ")" +
                " and fstam.user_team_id in (:userTeamIds) GROUP BY fstm.id";


        /**
         * A row passes when the activity's team is in :userTeamIds1 or the task's team is in
         * :userTeamIds2, and both must be bound. For a task owned by team 2 with activities from
         * teams 2 and 5, binding team 5 to both keeps only the team-5 activity rows, so that
         * task's sums cover those rows alone.
         */
        public static final String findTasksByProjectIdAndUserTeamsIds = _findTaskListByProjectId +
                " and (fstam.user_team_id in (:userTeamIds1) or " +
                " fstm.user_team_id in (:userTeamIds2))" +
                " GROUP BY fstm.id";

        /**
         * A row passes when the task owner is in :taskOwners or the activity's employee is in
         * :employeeIds. When the owner matches, every activity row of the task passes and the
         * totals cover the whole task; otherwise only the listed employees' activities count.
         */
        public static final String findTasksByProjectIdAndEmployeeIds = _findTaskListByProjectId +
                " and (fstm.task_owner in (:taskOwners) or " +
                " fstam.employee_id in (:employeeIds))" +
                " GROUP BY fstm.id";

        /**
         * The project searchQuery, applied to task names and descriptions with the same ordering
         * and 1000-row cap.
         */
        public static final String searchQuery = "select * from fs_task_model where " +
            "(name like CONCAT('%', :searchQuery, '%') or " +
            "description like  CONCAT('%', :searchQuery, '%')) " +
            "order by last_modified_date desc limit 1000";
    }

    public static final class TaskActivityQueries {

        public static final String removeQuery = "delete  from fs_task_activity_model where id = :itemId ";

        /**
         * The select list comes from RepositoryUtils.constructQueryValueFields for each of the
         * three joined tables. Activities of type NON_PROJECT, LEAVE or HOLIDAY pass both deleted
         * tests even with no task: the joined deleted columns are NULL, NULL = 0 is unknown, and
         * the type test supplies the true branch. Activities of any other type need a non-deleted
         * task and project.
         */
        public static final String _findTaskActivityTaskProjectGenericItems = "SELECT "
                + RepositoryUtils.constructQueryValueFields("fs_task_activity_model") + ", "
                + RepositoryUtils.constructQueryValueFields("fs_task_model") + ", "
                + RepositoryUtils.constructQueryValueFields("fs_project_model")
                + " FROM" +
                "    fs_task_activity_model fstam" +
                "        LEFT JOIN" +
                "    fs_task_model fstm ON fstam.task_id = fstm.id" +
                "        LEFT JOIN" +
                "    fs_project_model fspm ON fstm.project_id = fspm.id" +
                " WHERE" +
                "    fstam.deleted = 0 " +
                "    AND (fstm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))" +
                "    AND (fspm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))";

        /**
         * Keeps only finished activities, those with an actual_end_time, whose actual_start_time
         * falls in the inclusive range; the text follows the closing parentheses of the base WHERE
         * directly.
         */
        public static final String findTaskActivityTaskProjectGenericItems = _findTaskActivityTaskProjectGenericItems
                .concat("and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ");

        /**
         * stage orders activities for display: 1 assigned and not yet due, 2 assigned and due or
         * ready to start, 3 in progress or paused, 4 completed, 0 otherwise.
         */
        public static final String _findTaskActivitiesSelect = "SELECT " +
                "    fstam.id AS id," +
                "    fstam.name," +
                "    fstam.type," +
                "    fstam.task_activity_type AS activityType," +
                "    fstam.task_act_category AS taskActCategory," +
                "    fstam.status," +
                "    fstam.client_name AS clientName," +
                "    fstam.team_name AS teamName," +
                "    fstam.client_partner AS clientPartner," +
                "    fstam.division," +
                "    fstam.account," +
                "    fstam.description," +
                "    fstam.quantity," +
                "    fstam.skill," +
                "    fstam.cloned_from_id as clonedFromId," +
                "    fstam.cloned_by_ids as clonedByIds," +
                "    fstam.time_sheet_id As timeSheetId," +
                "    fstam.actual_start_time AS actualStartTime," +
                "    fstam.actual_end_time AS actualEndTime," +
                "    fstam.est_start_time AS estimatedStartTime," +
                "    fstam.est_duration_mins AS estDurationInMins," +
                "    fstam.duration_mins AS durationInMins," +
                "    fstam.employee_id AS employeeId," +
                "    fstam.user_team_id AS userTeamId," +
                "    fstam.created_by AS createdBy," +
                "    fstam.completed_by AS completedBy," +
                "    fstam.created_date AS createdDate," +
                "    fstam.last_modified_date AS lastModifiedDate," +
                "    fstam.task_act_paused_time AS taskActivityPausedTime," +
                "    fstam.recorded_start_time AS recordedStartTime," +
                "    fstam.recorded_end_time AS recordedEndTime," +
                "    fstam.checklist_status AS checklistStatus," +
                "    fstm.name AS taskName," +
                "    fstm.id AS taskId," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.est_duration_mins AS taskEstDurationMins," +
                "    fstm.task_paused_time AS taskPausedTime," +
                "    fstm.priority AS taskPriority," +
                "    fspm.id AS projectId," +
                "    fspm.name AS projectName," +
                "    fspm.est_start_time AS projectEstStartTime," +
                "    fspm.est_completion_time AS projectEstCompletionTime," +
                "    fspm.est_hours AS projectEstHours," +
                "    fspm.code," +
                "    fspm.category," +
                "    CASE" +
                "        WHEN" +
                "            (fstam.status = 'ASSIGNED'" +
                "                AND fstam.est_start_time > :endDate)" +
                "        THEN" +
                "            1" +
                "        WHEN" +
                "            (fstam.status = 'ASSIGNED'" +
                "                AND fstam.est_start_time <= :endDate)" +
                "        THEN" +
                "            2" +
                "        WHEN fstam.status = 'READY_TO_START' THEN 2" +
                "        WHEN fstam.status = 'INPROGRESS' THEN 3" +
                "        WHEN fstam.status = 'PAUSED' THEN 3" +
                "        WHEN fstam.status = 'COMPLETED' THEN 4" +
                "        ELSE 0" +
                "    END AS stage" +
                " FROM" +
                "    fs_task_activity_model fstam" +
                "        LEFT JOIN" +
                "    fs_task_model fstm ON fstam.task_id = fstm.id AND fstm.deleted = 0" +
                "        LEFT JOIN" +
                "    fs_project_model fspm ON fstm.project_id = fspm.id AND fspm.deleted = 0 " +
                " WHERE" +
                "    fstam.deleted = 0 ";

        /**
         * The base select tests task and project deletion in the ON clauses, so an activity whose
         * task or project is deleted or missing still appears with NULL task or project columns;
         * only the activity's own flag is in WHERE. Any query using it must bind :endDate for
         * stage. Here an activity not yet started is placed by its estimated start, and a started
         * one by its actual start, each within the inclusive range.
         */
        public static final String findAllTaskActivities = _findTaskActivitiesSelect
                        .concat("and ((fstam.actual_start_time is null and (fstam.est_start_time BETWEEN :startDate AND :endDate))" +
                            " or (not fstam.actual_start_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate)) ");

        /**
         * Activities with no actual_end_time are always included whatever the dates; finished ones
         * need an end strictly after one day before :startDate and strictly before one day after
         * :endDate. If :startDate is midnight on day 10 and :endDate midnight on day 16, ends at
         * noon on day 9 or noon on day 16 qualify, but an end exactly at midnight on day 9 does
         * not.
         */
        public static final String findTaskBoardActivities = _findTaskActivitiesSelect
                        .concat("and ((fstam.actual_end_time is null or (not fstam.actual_end_time is null and " +
                            "fstam.actual_end_time > DATE_ADD(:startDate, INTERVAL"+
                                " -1 DAY) and "+
                            "fstam.actual_end_time < DATE_ADD(:endDate, INTERVAL"+
                                " 1 DAY)" +
                            ")" +
                        "))");

        /**
         * Returns whole, non-deleted activity rows for one :taskId, limited to the employees
         * listed in :employeeIds.
         */
        public static final String findTaskActivitiesByTaskIdAndEmployeeIds = "select * from fs_task_activity_model where " +
                "task_id=:taskId and employee_id in (:employeeIds) and deleted=0";

        /**
         * The team counterpart: one :taskId, with activity rows limited to the teams in
         * :userTeamIds.
         */
        public static final String findTaskActivitiesByTaskIdAndUserTeamsIds = "select * from fs_task_activity_model where " +
                "task_id=:taskId and user_team_id in (:userTeamIds) and deleted=0";

        /**
         * Returns finished activities, those with an actual_end_time, started within the inclusive
         * range, for the listed teams and for activity types listed in :taskType, such as PROJECT
         * and LEAVE.
         */
        public static final String findByDateTimeBetweenAndUserType = "select * from fs_task_activity_model where actual_start_time BETWEEN :startDate AND " +
                ":endDate and (not actual_end_time is null) and user_team_id in (:userTeamIds) and deleted=0 and type in (:taskType)";
    }

    public static final class AppConfigQueries {

        public static final String removeQuery = "delete  from fs_app_config_model where id = :itemId ";

        /**
         * Returns five columns of non-deleted config rows matching both :type and :category
         * exactly.
         */
        public static final String findByCategory = "select id,name,type,parent_id,category from fs_app_config_model where" +
                " type=:type and category=:category and deleted=0 ";
    }

    public static final class ScheduleQueries {

        public static final String removeQuery = "delete  from fs_schedule_model where id = :itemId ";

        /**
         * Schedules for a set of teams and one :scheduleType; this select has no deleted test.
         */
        public static final String findByTeamIdsAndScheduleType = "select * from fs_schedule_model where user_team_id in (:teamIds) " +
                "and schedule_type = :scheduleType ";

        /**
         * Compares the itemId column with an IN list, so :itemId may hold several ids here, unlike
         * removeQuery, which compares id with =.
         */
        public static final String findByItemIdAndScheduleType = "select * from fs_schedule_model where itemId in (:itemId) " +
                "and schedule_type = :scheduleType ";
    }


    public static final class AccountsQueries {

        /**
         * allow_only_for_user_team_ids holds comma-separated team ids, and FIND_IN_SET is true
         * when the bound value equals one element, so 5 matches '2,5' but not '25'. A NULL list
         * yields NULL and leaves the account out.
         */
        public static final String findByTeamIds = "select * from fs_account_model where  FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids ) and deleted = 0 ";
        public static final String findAllActive = "select * from fs_account_model where deleted = 0 ";

        /**
         * An account matches when :parentItemId is one element of parent_items, or when it has the
         * given :type and no parents at all; the second branch returns every parentless account of
         * that type, whichever parent was asked for.
         */
        public static final String findAllSubAccountsByParentId = "select * from fs_account_model where deleted = 0   and (FIND_IN_SET(:parentItemId,parent_items ) or " +
                "(type =:type and parent_items is null))";

        /**
         * Applies the same parent rule, then drops accounts whose allow list contains
         * :userTeamIds. NOT FIND_IN_SET against a NULL allow list is NULL, so accounts without an
         * allow list are left out as well.
         */
        public static final String findAllSubAccountsByParentIdAndExcludeUserTeams = "select * from fs_account_model where deleted = 0   and (FIND_IN_SET(:parentItemId,parent_items ) or " +
                "(type =:type and parent_items is null)) and NOT FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids )";


        /**
         * Accounts of :type where the parent is not in parent_items or the team is not in the
         * allow list; a row fails only when both are listed. A NULL column makes its test NULL, so
         * the row then passes only if the other test is true.
         */
        public static final String findAllSubAccountsTypeAndExcludeUserTeams = "select * from fs_account_model where deleted = 0  and " +
                "(NOT FIND_IN_SET(:parentItemId,parent_items) or NOT FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids)) and type =:type";

        /**
         * The inclusive counterpart of findAllSubAccountsByParentIdAndExcludeUserTeams: the same
         * parent rule, with the team required in the allow list.
         */
        public static final String findAllUserTeamSubAccountsByParentId = "select * from fs_account_model where deleted = 0   and (FIND_IN_SET(:parentItemId,parent_items ) or " +
                "(type =:type and parent_items is null)) and FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids )";

        public static final String removeQuery = "delete  from fs_account_model where id = :itemId ";


    }

    public static final class HolidayQueries {

        public static final String removeQuery = "delete  from fs_holiday_model where id = :itemId ";
    }

    public static final class InvoiceQueries {

        public static final String removeQuery = "delete  from fs_invoice_model where id = :itemId ";
    }

    public static final class NotesQueries {

        public static final String removeQuery = "delete  from fs_notes_model where id = :itemId ";
    }

    public static final class TaskBoardQueries {

        public static final String removeQuery = "delete  from fs_task_board_model where id = :itemId ";
    }

    public static final class FavoritesQueries {

        /**
         * Removes favorites by the project and employee pair rather than by id, so both :projectId
         * and :employeeId must be bound, and every row for that pair goes at once.
         */
        public static final String removeQuery = "delete  from fs_project_employee_fav_model where project_id = :projectId and  employee_id = :employeeId";
    }

    public static final class AccountActivationQueries {

        /**
         * Deletes by the identifier column instead of id, taking every row that shares the bound
         * value.
         */
        public static final String removeByIdentifierQuery = "delete  from fs_account_activation_model where identifier = :identifier ";
    }

    /**
     * Each counter query groups by a category column and binds :itemId, which is compared with a
     * different column in each: po_number, project_id or task_id.
     */
    public static class Dashboard {

        /**
         * COMPLETED and CLOSED both count as completed, and a status outside the listed ones adds
         * only to totalCount. Statuses COMPLETED, CLOSED and NEW in one category give totalCount
         * 3, completedCount 2 and newCount 1.
         */
        public static String projectStatisticsQuery = "select " +
                "category," +
                "            count(*) as totalCount," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "            sum(case when (status ='INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount," +
                "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount" +
                "         from fs_project_model where po_number =:itemId group by category;";

        /**
         * The same status counters per task_category, without a totalCount column.
         */
        public static String taskStatisticsQuery = "select " +
                "task_category as category," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "            sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount," +
                "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount" +
                "         from fs_task_model where project_id =:itemId group by task_category;";


        /**
         * Also sums minutes: completed work by its actual duration_mins, unfinished work by
         * est_duration_mins. A completed item of 30 minutes and an in-progress one estimated at 45
         * give completedDurationInMins 30 and pendingDurationInMins 45. A NULL status fails both
         * comparisons, so its minutes land in neither sum, and READY_TO_START counts as assigned.
         */
        public static String workItemStatisticsQuery = "select " +
                "task_act_category as category," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "            sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "            sum(case when (status = 'ASSIGNED' or status = 'READY_TO_START') then 1 else 0 end) as assignedCount," +
                "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then duration_mins else 0 end) as completedDurationInMins," +
                "            sum(case when (status <> 'COMPLETED' AND status <> 'CLOSED') then est_duration_mins else 0 end) as pendingDurationInMins" +
                "         from fs_task_activity_model where task_id =:itemId group by task_act_category;";

        public static String projectTaskHoursStatisticsQuery = "";

        /**
         * Splits one employee's finished minutes by activity type: PROJECT counts as billable and
         * NON_PROJECT as non-billable, whereas the project rollups split on task_activity_type.
         * Only COMPLETED or CLOSED activities with an actual_end_time and an actual_start_time in
         * the inclusive range count. With no matching rows, each SUM is NULL rather than 0.
         */
        public static String weeklyUserUtilizationQuery =
            "select " +
            "       sum(case when (fstam.type = 'PROJECT') then fstam.duration_mins else 0 end) as billableMins," +
            "       sum(case when (fstam.type = 'NON_PROJECT') then fstam.duration_mins else 0 end) as nonBillableMins," +
            "       sum(case when (fstam.type = 'LEAVE') then fstam.duration_mins else 0 end) as leaveMins," +
            "       sum(case when (fstam.type = 'HOLIDAY') then fstam.duration_mins else 0 end) as holidayMins" +
            " from fs_task_activity_model fstam " +
            "where fstam.status in ('COMPLETED', 'CLOSED') and fstam.employee_id = :employeeId " +
            "and  fstam.deleted = 0 and (not fstam.actual_end_time is null and fstam.actual_start_time " +
            "BETWEEN :startDate AND :endDate) ";
    }
}
