package com.fs.ps.app.domain.repository.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.ps.app.domain.repository.MariaDbTest;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.Dashboard;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ProjectQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskActivityQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskQueries;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProjectTaskQueriesTest extends MariaDbTest {

    private static final LocalDateTime START = LocalDateTime.of(2026, 3, 10, 0, 0);
    private static final LocalDateTime END = LocalDateTime.of(2026, 3, 20, 0, 0);

    private Long alpha;
    private Long design;
    private Long build;
    private Long sketch;
    private Long frame;
    private Long orphaned;

    private static Long project(String name, Object... columnsAndValues) {
        return insert("fs_project_model", with(new Object[] {"name", name, "status", "INPROGRESS", "user_team_id", 2L,
                "est_start_time", START.minusDays(5), "est_completion_time", END.plusDays(5)}, columnsAndValues));
    }

    private static Long task(Long projectId, String name, Object... columnsAndValues) {
        return insert("fs_task_model", with(new Object[] {"project_id", projectId, "name", name, "status", "INPROGRESS",
                "est_start_time", START.plusDays(2), "est_completion_time", START.plusDays(4)}, columnsAndValues));
    }

    private static Long activity(Long taskId, String name, Object... columnsAndValues) {
        return insert("fs_task_activity_model", with(new Object[] {"task_id", taskId, "name", name, "type", "PROJECT",
                "task_activity_type", "BILLABLE", "status", "COMPLETED", "employee_id", 5L, "user_team_id", 1L}, columnsAndValues));
    }

    /**
     * Project Alpha (team 1, purchase order 100) with a completed task Design (90 billable minutes
     * by employee 5, and a deleted activity of 1000), a task Build outside the window (60
     * non-billable minutes by employee 6, 30 unrecorded billable minutes by employee 5), and a
     * deleted task whose 500 minutes count nowhere. Employee 5 marks Alpha as a favorite.
     */
    private void givenAlphaProject() {
        alpha = project("Alpha", "user_team_id", 1L, "purchase_order_id", 100L, "po_number", "PO-100");
        design = task(alpha, "Design", "status", "COMPLETED", "user_team_id", 1L, "task_owner", 5L);
        build = task(alpha, "Build", "user_team_id", 2L, "task_owner", 8L,
                "est_start_time", END.plusDays(5), "est_completion_time", END.plusDays(6));
        Long dropped = task(alpha, "Dropped", "deleted", true);
        LocalDateTime inWindow = START.plusDays(2);
        sketch = activity(design, "Sketch", "duration_mins", 90, "recorded_end_time", inWindow,
                "actual_start_time", inWindow, "actual_end_time", inWindow.plusMinutes(90));
        activity(build, "Pour", "task_activity_type", "NON_BILLABLE", "employee_id", 6L, "user_team_id", 3L,
                "duration_mins", 60, "recorded_end_time", START.minusDays(9),
                "actual_start_time", START.minusDays(9), "actual_end_time", START.minusDays(9).plusHours(1));
        frame = activity(build, "Frame", "status", "INPROGRESS", "duration_mins", 30, "actual_start_time", inWindow);
        activity(design, "Scrapped", "deleted", true, "employee_id", 7L, "duration_mins", 1000,
                "recorded_end_time", inWindow, "actual_start_time", inWindow, "actual_end_time", inWindow);
        orphaned = activity(dropped, "Orphaned", "duration_mins", 500, "recorded_end_time", inWindow,
                "actual_start_time", inWindow, "actual_end_time", inWindow);
        insert("fs_project_employee_fav_model", "project_id", alpha, "employee_id", 5L, "favorite", true);
    }

    private static List<Object> values(Map<String, Object> row, String... columns) {
        return Arrays.stream(columns).map(row::get)
                .map(value -> value instanceof Number number ? number.longValue() : value).toList();
    }

    private static Set<String> split(Object commaSeparated) {
        return Set.of(((String) commaSeparated).split(","));
    }

    @Test
    void rollsUpProjectLists() {
        givenAlphaProject();
        Long old = project("Old", "est_start_time", START.minusDays(40), "est_completion_time", START.minusDays(30));
        // a second live activity on Design (Build has two), and a second employee who marks Alpha as a favorite
        activity(design, "Review", "status", "INPROGRESS");
        insert("fs_project_employee_fav_model", "project_id", alpha, "employee_id", 6L, "favorite", true);

        List<Map<String, Object>> all = rows(ProjectQueries._findProjectList + " group by fspm.id",
                "employeeIds", List.of(5L, 6L));
        assertEquals(List.of(alpha, old), all.stream().map(row -> row.get("id")).toList());
        Map<String, Object> rollup = all.get(0);
        assertEquals(List.of(90L, 60L, 150L, 3L, 1L, 2L, 1L),
                values(rollup, "billableMins", "nonBillableMins", "actualDurationInMins", "actualHours",
                        "completedTaskCount", "taskTotalCount", "favorite"));
        assertEquals(Set.of("5", "6"), split(rollup.get("contributors")));
        assertEquals(2, ((String) rollup.get("taskIds")).split(",").length);

        assertEquals(List.of(alpha), ids(ProjectQueries._findProjectListWithDuration + " group by fspm.id",
                "employeeIds", List.of(5L), "startDate", START, "endDate", END));
        Map<String, Object> byEmployee = rows(ProjectQueries.findProjectListByEmployeeIds, "employeeIds", List.of(5L),
                "startDate", START, "endDate", END, "employeeIds1", List.of(5L)).get(0);
        assertEquals(List.of(alpha, 90L, 0L, "5"),
                values(byEmployee, "id", "billableMins", "nonBillableMins", "contributors"));
    }

    @Test
    void projectListsFollowTheTeamRules() {
        givenAlphaProject();
        Long unrestricted = project("Alphabet", "purchase_order_id", 100L);
        Long listed = project("O'Brien", "restricted_by_user_team_ids", "3,1");
        project("Gamma", "restricted_by_user_team_ids", "3");
        project("Other order", "purchase_order_id", 200L, "restricted_by_user_team_ids", "3");
        Object[] teamAndWindow = {"employeeIds", List.of(5L), "startDate", START, "endDate", END, "userTeamIds", List.of(1L)};

        assertEquals(List.of(alpha, unrestricted, listed),
                ids(ProjectQueries.findAllProjectListByUserTeams(List.of(1L)), teamAndWindow));
        assertEquals(List.of(alpha, listed), ids(ProjectQueries.findProjectListByUserTeams(List.of(1L)), teamAndWindow));
        assertEquals(Set.of(List.of(alpha, "5", 90L, 0L), List.of(alpha, "6", 0L, 60L),
                        Arrays.asList(unrestricted, null, 0L, 0L), Arrays.asList(listed, null, 0L, 0L)),
                rows(ProjectQueries.findAllProjectListGroupByUserTeamsByEmployees(List.of(1L)), teamAndWindow).stream()
                        .map(row -> values(row, "id", "contributors", "billableMins", "nonBillableMins"))
                        .collect(Collectors.toSet()));

        assertEquals(List.of(alpha), ids(ProjectQueries.findProjectListByPurchaseOrderNumber(List.of(1L), 100L),
                "employeeIds", List.of(5L), "userTeamIds", List.of(1L)));
        assertEquals(List.of(alpha, unrestricted), ids(ProjectQueries.findProjectListByPurchaseOrderNumber(100L),
                "employeeIds", List.of(5L)));

        Object[] team = {"employeeIds", List.of(5L), "userTeamIds", List.of(1L)};
        assertEquals(List.of(alpha), ids(ProjectQueries.searchProjectListByUserTeamsAndSearchTerms(
                List.of(1L), "name", "lph"), team));
        assertEquals(List.of(listed), ids(ProjectQueries.searchProjectListByUserTeamsAndSearchTerms(
                List.of(1L), "name", "O'B"), team));
    }

    @Test
    void searchesProjectsAndTasksByText() {
        LocalDateTime older = START.minusDays(9);
        Long byName = project("Roof repair", "last_modified_date", older);
        Long byDescription = project("Paint", "description", "repair the roof", "last_modified_date", START);
        project("Fence", "description", "new fence", "last_modified_date", END);
        assertEquals(List.of(byDescription, byName), ids(ProjectQueries.searchQuery, "searchQuery", "repair"));

        Long taskByName = task(byName, "Repair gutter", "last_modified_date", older);
        Long taskByDescription = task(byName, "Tiles", "description", "gutter fix", "last_modified_date", START);
        task(byName, "Paint", "last_modified_date", END);
        assertEquals(List.of(taskByDescription, taskByName), ids(TaskQueries.searchQuery, "searchQuery", "gutter"));
    }

    @Test
    void rollsUpTaskLists() {
        givenAlphaProject();
        Long elsewhere = task(project("Beta"), "Elsewhere");

        assertEquals(List.of(design, build), ids(TaskQueries.findRecurrableTasks, "projectId", alpha));
        List<Map<String, Object>> tasks = rows(TaskQueries._findTaskList + " GROUP BY fstm.id");
        assertEquals(List.of(design, build, elsewhere), tasks.stream().map(row -> row.get("id")).toList());
        assertEquals(List.of(List.of(90L, 0L, 2L, 1L, 1L), List.of(0L, 60L, 1L, 1L, 2L)), tasks.subList(0, 2).stream()
                .map(row -> values(row, "billableHours", "nonBillableHours", "actualHours", "completedTaskActivityCount",
                        "taskActivityTotalCount"))
                .toList());
        assertEquals("5", tasks.get(0).get("taskActivityEmployeeIds"));
        assertEquals(List.of(design, build), ids(TaskQueries.findTasksByProjectId, "projectId", alpha));
    }

    @Test
    void filtersTaskListsByTeamEmployeeAndWindow() {
        givenAlphaProject();

        assertEquals(List.of(build), ids(TaskQueries.findTasksByProjectIdAndUserTeamsIds, "projectId", alpha,
                "userTeamIds1", List.of(3L), "userTeamIds2", List.of(9L)));
        assertEquals(List.of(design), ids(TaskQueries.findTasksByProjectIdAndUserTeamsIds, "projectId", alpha,
                "userTeamIds1", List.of(9L), "userTeamIds2", List.of(1L)));
        assertEquals(List.of(design), ids(TaskQueries.findTasksByProjectIdAndEmployeeIds, "projectId", alpha,
                "taskOwners", List.of(5L), "employeeIds", List.of(9L)));
        assertEquals(List.of(build), ids(TaskQueries.findTasksByProjectIdAndEmployeeIds, "projectId", alpha,
                "taskOwners", List.of(9L), "employeeIds", List.of(6L)));

        List<Map<String, Object>> inWindow = rows(TaskQueries.findTasksBetweenDatesAndGroupById,
                "startDate", START, "endDate", END, "userTeamIds", List.of(1L));
        assertEquals(List.of(List.of(design, alpha, "Alpha", "PO-100")), inWindow.stream()
                .map(row -> values(row, "id", "projectId", "projectName", "purchaseOrderNumber")).toList());
        assertEquals(List.of(), ids(TaskQueries.findTasksBetweenDatesAndGroupById,
                "startDate", START, "endDate", END, "userTeamIds", List.of(3L)));
    }

    @Test
    void findsTaskActivities() {
        givenAlphaProject();
        LocalDateTime inWindow = START.plusDays(3);
        Long leave = activity(null, "Leave", "type", "LEAVE", "actual_start_time", inWindow, "actual_end_time", inWindow);
        activity(null, "No task", "user_team_id", 2L, "actual_start_time", inWindow, "actual_end_time", inWindow);

        List<Map<String, Object>> finished = rows(TaskActivityQueries.findTaskActivityTaskProjectGenericItems,
                "startDate", START, "endDate", END);
        assertEquals(List.of(sketch, leave), finished.stream().map(row -> row.get("fstam_id")).toList());
        assertEquals(List.of("Sketch", "Design", "Alpha"), values(finished.get(0), "fstam_name", "fstm_name", "fspm_name"));
        Set<String> labels = rows("select concat(case table_name when 'fs_task_activity_model' then 'fstam' "
                + "when 'fs_task_model' then 'fstm' else 'fspm' end, '_', column_name) as label "
                + "from information_schema.columns where table_schema = database() "
                + "and table_name in ('fs_task_activity_model', 'fs_task_model', 'fs_project_model')")
                .stream().map(row -> (String) row.get("label")).collect(Collectors.toSet());
        assertEquals(labels, finished.get(0).keySet());

        assertEquals(List.of(frame), ids(TaskActivityQueries.findTaskActivitiesByTaskIdAndEmployeeIds,
                "taskId", build, "employeeIds", List.of(5L)));
        assertEquals(List.of(sketch), ids(TaskActivityQueries.findTaskActivitiesByTaskIdAndEmployeeIds,
                "taskId", design, "employeeIds", List.of(5L, 7L)));
        assertEquals(List.of(frame), ids(TaskActivityQueries.findTaskActivitiesByTaskIdAndUserTeamsIds,
                "taskId", build, "userTeamIds", List.of(1L)));
        assertEquals(List.of(sketch, orphaned), ids(TaskActivityQueries.findByDateTimeBetweenAndUserType,
                "startDate", START, "endDate", END, "userTeamIds", List.of(1L), "taskType", List.of("PROJECT")));
    }

    @Test
    void placesActivitiesInStages() {
        Long task = task(project("Alpha"), "Design");
        LocalDateTime inWindow = START.plusDays(1);
        Map<Long, Long> stages = Map.of(
                activity(task, "ASSIGNED later", "status", "ASSIGNED", "est_start_time", END.plusDays(1),
                        "actual_start_time", inWindow), 1L,
                activity(null, "ASSIGNED", "status", "ASSIGNED", "est_start_time", inWindow), 2L,
                activity(null, "READY_TO_START", "status", "READY_TO_START", "est_start_time", inWindow), 2L,
                activity(null, "INPROGRESS", "status", "INPROGRESS", "actual_start_time", inWindow), 3L,
                activity(null, "PAUSED", "status", "PAUSED", "est_start_time", END.plusDays(3),
                        "actual_start_time", END), 3L,
                activity(null, "COMPLETED", "actual_start_time", START), 4L);
        activity(null, "not started", "status", "ASSIGNED", "est_start_time", END.plusDays(1));
        activity(null, "started before", "status", "INPROGRESS", "est_start_time", inWindow,
                "actual_start_time", START.minusDays(1));
        activity(null, "deleted", "deleted", true, "actual_start_time", inWindow);

        List<Map<String, Object>> placed = rows(TaskActivityQueries.findAllTaskActivities, "startDate", START, "endDate", END);
        assertEquals(stages, placed.stream().collect(Collectors.toMap(row -> (Long) row.get("id"),
                row -> ((Number) row.get("stage")).longValue())));
        assertEquals(List.of("Design", "Alpha"), values(placed.get(0), "taskName", "projectName"));
    }

    @Test
    void findsOpenAndRecentlyFinishedTaskBoardActivities() {
        Long open = activity(null, "open", "status", "INPROGRESS", "actual_start_time", START.minusDays(30));
        Long dayBefore = activity(null, "day before", "actual_end_time", START.minusHours(12));
        activity(null, "two days before", "actual_end_time", START.minusDays(1));
        Long lastEvening = activity(null, "last evening", "actual_end_time", END.plusHours(23));
        activity(null, "day after", "actual_end_time", END.plusDays(1));

        assertEquals(List.of(open, dayBefore, lastEvening),
                ids(TaskActivityQueries.findTaskBoardActivities, "startDate", START, "endDate", END));
    }

    @Test
    void countsDashboardStatistics() {
        for (String[] categoryAndStatus : new String[][] {{"Build", "INPROGRESS"}, {"Build", "COMPLETED"},
                {"Build", "CLOSED"}, {"Design", "NEW"}, {"Design", "ASSIGNED"}}) {
            project("p", "po_number", "PO-7", "category", categoryAndStatus[0], "status", categoryAndStatus[1]);
        }
        Long project = project("p", "po_number", "PO-8", "category", "Build");
        assertEquals(Set.of(List.of("Build", 3L, 2L, 1L, 0L, 0L), List.of("Design", 2L, 0L, 0L, 1L, 1L)),
                rows(Dashboard.projectStatisticsQuery, "itemId", "PO-7").stream().map(row -> values(row, "category",
                        "totalCount", "completedCount", "inProgressCount", "assignedCount", "newCount"))
                        .collect(Collectors.toSet()));

        for (String[] categoryAndStatus : new String[][] {{"Dev", "COMPLETED"}, {"Dev", "INPROGRESS"},
                {"QA", "ASSIGNED"}, {"QA", "NEW"}, {"QA", "CLOSED"}}) {
            task(project, "t", "task_category", categoryAndStatus[0], "status", categoryAndStatus[1]);
        }
        Long task = task(project("q"), "t", "task_category", "Dev");
        assertEquals(Set.of(List.of("Dev", 1L, 1L, 0L, 0L), List.of("QA", 1L, 0L, 1L, 1L)),
                rows(Dashboard.taskStatisticsQuery, "itemId", project).stream().map(row -> values(row, "category",
                        "completedCount", "inProgressCount", "assignedCount", "newCount")).collect(Collectors.toSet()));

        for (Object[] work : new Object[][] {{"Code", "COMPLETED", 50, 40}, {"Code", "CLOSED", 20, 10},
                {"Code", "INPROGRESS", 5, 30}, {"Code", "READY_TO_START", 0, 15}, {"Review", "NEW", 0, 25},
                {"Review", "ASSIGNED", 0, 5}}) {
            activity(task, "a", "task_act_category", work[0], "status", work[1], "duration_mins", work[2],
                    "est_duration_mins", work[3]);
        }
        activity(task(project("r"), "other"), "a", "task_act_category", "Code", "duration_mins", 999);
        assertEquals(Set.of(List.of("Code", 2L, 1L, 1L, 0L, 70L, 45L), List.of("Review", 0L, 0L, 1L, 1L, 0L, 30L)),
                rows(Dashboard.workItemStatisticsQuery, "itemId", task).stream().map(row -> values(row, "category",
                        "completedCount", "inProgressCount", "assignedCount", "newCount", "completedDurationInMins",
                        "pendingDurationInMins")).collect(Collectors.toSet()));
    }

    @Test
    void sumsOneEmployeesWeek() {
        LocalDateTime inWindow = START.plusDays(1);
        for (Object[] work : new Object[][] {{"PROJECT", "COMPLETED", 90}, {"PROJECT", "CLOSED", 10},
                {"NON_PROJECT", "COMPLETED", 30}, {"LEAVE", "COMPLETED", 480}, {"HOLIDAY", "CLOSED", 240}}) {
            activity(null, "done", "type", work[0], "status", work[1], "duration_mins", work[2],
                    "actual_start_time", inWindow, "actual_end_time", inWindow);
        }
        activity(null, "other employee", "employee_id", 6L, "duration_mins", 100,
                "actual_start_time", inWindow, "actual_end_time", inWindow);
        activity(null, "open", "status", "INPROGRESS", "duration_mins", 70, "actual_start_time", inWindow,
                "actual_end_time", inWindow);
        activity(null, "before", "duration_mins", 1000, "actual_start_time", START.minusDays(1),
                "actual_end_time", START);
        activity(null, "deleted", "deleted", true, "duration_mins", 500, "actual_start_time", inWindow,
                "actual_end_time", inWindow);

        assertEquals(List.of(100L, 30L, 480L, 240L), values(rows(Dashboard.weeklyUserUtilizationQuery,
                "employeeId", 5L, "startDate", START, "endDate", END).get(0),
                "billableMins", "nonBillableMins", "leaveMins", "holidayMins"));
    }
}
