create table bo_def (
	id varchar(64) primary key,
	code varchar(64) not null,
	name varchar(128),
	version int not null
);
create table bo_attr (
	def_id varchar(64) not null,
	code varchar(64) not null,
	name varchar(128),
	sn int not null
);
create table bo_def_rel (
	up_code varchar(64) not null,
	sub_code varchar(64) not null
);
