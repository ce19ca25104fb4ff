CREATE TABLE IF NOT EXISTS fs_item_additional_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS fs_checklist_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS fs_employee_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    email VARCHAR(255),
    designation VARCHAR(255),
    primary_skill VARCHAR(255),
    skills VARCHAR(1024),
    primary_client VARCHAR(255),
    user_team_id BIGINT,
    user_access_id BIGINT,
    active BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_user_attendance_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    employee_id BIGINT,
    user_team_id BIGINT,
    mark_time DATETIME
);

CREATE TABLE IF NOT EXISTS fs_bid_request_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    owner BIGINT,
    created_by BIGINT,
    user_team_id BIGINT
);

CREATE TABLE IF NOT EXISTS fs_purchase_order_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    po_number VARCHAR(255),
    proposal_no VARCHAR(255),
    status VARCHAR(64),
    est_start_time DATETIME,
    est_completion_time DATETIME,
    user_team_id BIGINT,
    included_user_team_ids VARCHAR(1024),
    archived BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_project_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    code VARCHAR(255),
    description VARCHAR(1024),
    order_book_ref_no VARCHAR(255),
    proposal_no VARCHAR(255),
    purchase_order_id BIGINT,
    po_number VARCHAR(255),
    type VARCHAR(64),
    sub_type VARCHAR(64),
    category VARCHAR(255),
    account_name VARCHAR(255),
    team_name VARCHAR(255),
    client_name VARCHAR(255),
    client_partner VARCHAR(255),
    project_location VARCHAR(255),
    product_name VARCHAR(255),
    capex_opex VARCHAR(64),
    status VARCHAR(64),
    est_start_time DATETIME,
    est_completion_time DATETIME,
    est_hours DOUBLE,
    est_tool_hours DOUBLE,
    est_cost DOUBLE,
    est_hourly_rate DOUBLE,
    user_team_id BIGINT,
    owner BIGINT,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    created_by BIGINT,
    modified_by BIGINT,
    completed_by BIGINT,
    closed_by BIGINT,
    created_date DATETIME,
    last_modified_date DATETIME,
    archived BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_task_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    project_id BIGINT,
    name VARCHAR(255),
    description VARCHAR(1024),
    service_line VARCHAR(255),
    task_category VARCHAR(255),
    priority VARCHAR(64),
    status VARCHAR(64),
    est_start_time DATETIME,
    est_completion_time DATETIME,
    est_duration_mins INT,
    task_paused_time DATETIME,
    user_team_id BIGINT,
    task_owner BIGINT,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    created_date DATETIME,
    last_modified_date DATETIME,
    active BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_task_activity_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    task_id BIGINT,
    name VARCHAR(255),
    description VARCHAR(1024),
    type VARCHAR(64),
    task_activity_type VARCHAR(64),
    task_act_category VARCHAR(255),
    status VARCHAR(64),
    checklist_status VARCHAR(64),
    client_name VARCHAR(255),
    team_name VARCHAR(255),
    client_partner VARCHAR(255),
    division VARCHAR(255),
    account VARCHAR(255),
    skill VARCHAR(255),
    quantity INT,
    cloned_from_id BIGINT,
    cloned_by_ids VARCHAR(1024),
    time_sheet_id BIGINT,
    employee_id BIGINT,
    user_team_id BIGINT,
    est_start_time DATETIME,
    est_duration_mins INT,
    actual_start_time DATETIME,
    actual_end_time DATETIME,
    recorded_start_time DATETIME,
    recorded_end_time DATETIME,
    task_act_paused_time DATETIME,
    duration_mins INT,
    created_by BIGINT,
    completed_by BIGINT,
    created_date DATETIME,
    last_modified_date DATETIME,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_project_employee_fav_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    project_id BIGINT,
    employee_id BIGINT,
    favorite BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_app_config_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(64),
    category VARCHAR(255),
    parent_id BIGINT,
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_schedule_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    itemId BIGINT,
    schedule_type VARCHAR(64),
    user_team_id BIGINT
);

CREATE TABLE IF NOT EXISTS fs_account_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    type VARCHAR(64),
    parent_items VARCHAR(1024),
    allow_only_for_user_team_ids VARCHAR(1024),
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_holiday_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS fs_invoice_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS fs_notes_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS fs_task_board_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS fs_account_activation_model (
    identifier VARCHAR(255)
);
