package com.fs.ps.app.domain.repository.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.ps.app.domain.repository.MariaDbTest;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.AccountActivationQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.AccountsQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.AppConfigQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.AttendanceQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.BidRequestQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ChecklistQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.EmployeeQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.FavoritesQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.HolidayQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.InvoiceQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ItemAdditionalQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.NotesQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ProjectQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.PurchaseOrderQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ScheduleQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskActivityQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskBoardQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskQueries;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LookupQueriesTest extends MariaDbTest {

    private static final LocalDateTime START = LocalDateTime.of(2026, 3, 10, 0, 0);
    private static final LocalDateTime END = LocalDateTime.of(2026, 3, 20, 0, 0);

    @Test
    void removeQueriesDeleteOnlyTheirRow() {
        Map<String, String> removeQueries = Map.ofEntries(
                Map.entry(ItemAdditionalQueries.removeQuery, "fs_item_additional_model"),
                Map.entry(ChecklistQueries.removeQuery, "fs_checklist_model"),
                Map.entry(EmployeeQueries.removeQuery, "fs_employee_model"),
                Map.entry(AttendanceQueries.removeQuery, "fs_user_attendance_model"),
                Map.entry(BidRequestQueries.removeQuery, "fs_bid_request_model"),
                Map.entry(PurchaseOrderQueries.removeQuery, "fs_purchase_order_model"),
                Map.entry(ProjectQueries.removeQuery, "fs_project_model"),
                Map.entry(TaskQueries.removeQuery, "fs_task_model"),
                Map.entry(TaskActivityQueries.removeQuery, "fs_task_activity_model"),
                Map.entry(AppConfigQueries.removeQuery, "fs_app_config_model"),
                Map.entry(ScheduleQueries.removeQuery, "fs_schedule_model"),
                Map.entry(AccountsQueries.removeQuery, "fs_account_model"),
                Map.entry(HolidayQueries.removeQuery, "fs_holiday_model"),
                Map.entry(InvoiceQueries.removeQuery, "fs_invoice_model"),
                Map.entry(NotesQueries.removeQuery, "fs_notes_model"),
                Map.entry(TaskBoardQueries.removeQuery, "fs_task_board_model"));
        removeQueries.forEach((removeQuery, table) -> {
            Long removed = insert(table);
            Long kept = insert(table);
            rows(removeQuery, "itemId", removed);
            assertEquals(List.of(kept), ids("select id from " + table), removeQuery);
        });

        insert("fs_project_employee_fav_model", "project_id", 1L, "employee_id", 5L);
        Long otherEmployee = insert("fs_project_employee_fav_model", "project_id", 1L, "employee_id", 6L);
        Long otherProject = insert("fs_project_employee_fav_model", "project_id", 2L, "employee_id", 5L);
        rows(FavoritesQueries.removeQuery, "projectId", 1L, "employeeId", 5L);
        assertEquals(List.of(otherEmployee, otherProject), ids("select id from fs_project_employee_fav_model"));

        rows("insert into fs_account_activation_model (identifier) values ('a1'), ('a2')");
        rows(AccountActivationQueries.removeByIdentifierQuery, "identifier", "a1");
        assertEquals(List.of(Map.of("identifier", "a2")), rows("select identifier from fs_account_activation_model"));
    }

    @Test
    void findsLiveEmployees() {
        Long active = insert("fs_employee_model", "name", "Asha", "user_team_id", 1L, "active", true);
        Long inactive = insert("fs_employee_model", "name", "Ben", "user_team_id", 2L);
        insert("fs_employee_model", "name", "Cy", "user_team_id", 1L, "active", true, "deleted", true);
        Long activeOtherTeam = insert("fs_employee_model", "name", "Di", "user_team_id", 3L, "active", true);

        assertEquals(List.of(active, inactive), ids(EmployeeQueries.findByTeamIds, "teamIds", List.of(1L, 2L)));
        List<Map<String, Object>> found = rows(EmployeeQueries.findByActive, "isActive", true);
        assertEquals(List.of(active, activeOtherTeam), found.stream().map(row -> row.get("id")).toList());
        assertEquals(Set.of("id", "name", "active", "deleted", "user_team_id", "user_access_id", "email",
                "designation", "primary_skill", "skills", "primary_client"), found.get(0).keySet());
    }

    @Test
    void findsAttendanceMarksInTheInclusiveWindow() {
        Long atStart = insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", START);
        Long atEnd = insert("fs_user_attendance_model", "employee_id", 6L, "user_team_id", 1L, "mark_time", END);
        insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", END.plusSeconds(1));
        insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", START.minusSeconds(1));
        insert("fs_user_attendance_model", "employee_id", 7L, "user_team_id", 2L, "mark_time", START);

        assertEquals(List.of(atStart, atEnd), ids(AttendanceQueries.findByTeam,
                "teamIds", List.of(1L), "startDate", START, "endDate", END));
        assertEquals(List.of(atStart), ids(AttendanceQueries.findByEmpIdAndDate,
                "employeeId", 5L, "startDate", START, "endDate", END));
    }

    @Test
    void findsBidRequestsByTeamAndEmployee() {
        Long owned = insert("fs_bid_request_model", "owner", 5L, "created_by", 6L, "user_team_id", 1L);
        Long created = insert("fs_bid_request_model", "owner", 6L, "created_by", 5L, "user_team_id", 2L);
        insert("fs_bid_request_model", "owner", 6L, "created_by", 6L, "user_team_id", 3L);

        assertEquals(List.of(owned), ids(BidRequestQueries.findAllByUserTeamId, "userTeamIds", List.of(1L)));
        assertEquals(List.of(owned, created), ids(BidRequestQueries.findAllByEmployeeId,
                "employeeIds", List.of(5L), "employeeIds1", List.of(5L)));
    }

    private static Long project(String status, LocalDateTime start, Object... columnsAndValues) {
        return insert("fs_project_model", with(new Object[] {"name", "project", "status", status, "user_team_id", 1L,
                "est_start_time", start, "est_completion_time", start.plusDays(20)}, columnsAndValues));
    }

    private static Long task(Long projectId, String status, LocalDateTime start, Object... columnsAndValues) {
        return insert("fs_task_model", with(new Object[] {"project_id", projectId, "name", "task", "status", status,
                "user_team_id", 2L, "est_start_time", start, "est_completion_time", start.plusDays(1)}, columnsAndValues));
    }

    private static List<Object> taskIds(String query, Object... userTeam) {
        return rows(query, with(new Object[] {"startDate", START, "endDate", END, "employeeId", 9L}, userTeam))
                .stream().map(row -> row.get("taskId")).toList();
    }

    @Test
    void findsProjectsWithTasksForTheTimesheet() {
        LocalDateTime in = START.plusDays(2);
        Long open = project("INPROGRESS", START.minusDays(5));
        Long unrestricted = task(open, "INPROGRESS", in);
        Long ownedByTeam = task(open, "INPROGRESS", in, "user_team_id", 1L);
        Long employeeListed = task(open, "INPROGRESS", in, "restricted_by_user_ids", "7,9");
        task(open, "INPROGRESS", in, "restricted_by_user_ids", "7");
        Long teamListed = task(open, "INPROGRESS", in, "restricted_by_user_team_ids", "3,1");
        Long otherTeamListed = task(open, "INPROGRESS", in, "restricted_by_user_team_ids", "3");
        task(open, "COMPLETED", in);
        task(open, "INPROGRESS", in, "deleted", true);
        task(open, "INPROGRESS", END.plusDays(1));
        Long inTeamListedProject = task(project("INPROGRESS", in, "restricted_by_user_team_ids", "1",
                "restricted_by_user_ids", "9"), "INPROGRESS", in);
        Long inOtherTeamListedProject = task(project("INPROGRESS", in, "restricted_by_user_team_ids", "4"),
                "INPROGRESS", in);
        task(project("INPROGRESS", in, "restricted_by_user_ids", "7"), "INPROGRESS", in);
        task(project("INPROGRESS", in, "archived", true), "INPROGRESS", in);
        task(project("COMPLETED", in), "INPROGRESS", in);
        task(project("INPROGRESS", START.minusDays(30)), "INPROGRESS", in);

        Map<String, Object> row = rows(ProjectQueries._findProjectsWithTasksList,
                "startDate", START, "endDate", END, "employeeId", 9L).get(0);
        assertEquals(List.of(open, "project", 1L, 0, unrestricted, "task", 2L, "INPROGRESS"),
                List.of(row.get("id"), row.get("name"), row.get("projectOwnerUserTeamId"), row.get("shared"),
                        row.get("taskId"), row.get("taskName"), row.get("taskOwnerUserTeamId"), row.get("taskStatus")));
        assertEquals(List.of(unrestricted, ownedByTeam, employeeListed, teamListed, otherTeamListed,
                inTeamListedProject, inOtherTeamListedProject), taskIds(ProjectQueries._findProjectsWithTasksList));
        assertEquals(List.of(unrestricted, ownedByTeam, employeeListed, teamListed, inTeamListedProject),
                taskIds(ProjectQueries.findAllProjectsWithTasksList, "userTeamId", 1L));
        assertEquals(List.of(ownedByTeam, teamListed, inTeamListedProject),
                taskIds(ProjectQueries.findUserTeamProjectsWithTasksList, "userTeamId", 1L));
    }

    @Test
    void findsAppConfigAndSchedules() {
        Long config = insert("fs_app_config_model", "name", "Design", "type", "TASK", "category", "SKILL", "parent_id", 3L);
        insert("fs_app_config_model", "name", "Old", "type", "TASK", "category", "SKILL", "deleted", true);
        insert("fs_app_config_model", "name", "Ops", "type", "TASK", "category", "LINE");
        insert("fs_app_config_model", "name", "Java", "type", "EMPLOYEE", "category", "SKILL");
        assertEquals(List.of(Map.of("id", config, "name", "Design", "type", "TASK", "parent_id", 3L, "category", "SKILL")),
                rows(AppConfigQueries.findByCategory, "type", "TASK", "category", "SKILL"));

        Long daily = insert("fs_schedule_model", "user_team_id", 1L, "itemId", 10L, "schedule_type", "DAILY");
        insert("fs_schedule_model", "user_team_id", 1L, "itemId", 10L, "schedule_type", "WEEKLY");
        Long otherItem = insert("fs_schedule_model", "user_team_id", 2L, "itemId", 11L, "schedule_type", "DAILY");
        assertEquals(List.of(daily), ids(ScheduleQueries.findByTeamIdsAndScheduleType,
                "teamIds", List.of(1L), "scheduleType", "DAILY"));
        assertEquals(List.of(otherItem), ids(ScheduleQueries.findByItemIdAndScheduleType,
                "itemId", List.of(11L), "scheduleType", "DAILY"));
    }

    private static Long account(String type, String parentItems, String userTeamIds) {
        return insert("fs_account_model", "type", type, "parent_items", parentItems,
                "allow_only_for_user_team_ids", userTeamIds);
    }

    @Test
    void findsAccountsByParentAndTeam() {
        Long bothListed = account("SUB", "4,5", "1,2");
        Long otherTeam = account("SUB", "4,5", "2");
        Long topLevel = account("SUB", null, "1");
        Long topLevelNoTeams = account("SUB", null, null);
        Long otherType = account("OTHER", null, "1");
        Long otherParent = account("SUB", "4", "1");
        insert("fs_account_model", "type", "SUB", "parent_items", "5", "allow_only_for_user_team_ids", "1",
                "deleted", true);

        assertEquals(List.of(bothListed, topLevel, otherType, otherParent),
                ids(AccountsQueries.findByTeamIds, "userTeamIds", 1L));
        assertEquals(List.of(bothListed, otherTeam, topLevel, topLevelNoTeams, otherType, otherParent),
                ids(AccountsQueries.findAllActive));
        assertEquals(List.of(bothListed, otherTeam, topLevel, topLevelNoTeams),
                ids(AccountsQueries.findAllSubAccountsByParentId, "parentItemId", 5L, "type", "SUB"));
        assertEquals(List.of(otherTeam), ids(AccountsQueries.findAllSubAccountsByParentIdAndExcludeUserTeams,
                "parentItemId", 5L, "type", "SUB", "userTeamIds", 1L));
        assertEquals(List.of(otherTeam, otherParent), ids(AccountsQueries.findAllSubAccountsTypeAndExcludeUserTeams,
                "parentItemId", 5L, "type", "SUB", "userTeamIds", 1L));
        assertEquals(List.of(bothListed, topLevel), ids(AccountsQueries.findAllUserTeamSubAccountsByParentId,
                "parentItemId", 5L, "type", "SUB", "userTeamIds", 1L));
    }
}
