create table identifier (
	alias varchar(64) primary key,
	prefix varchar(32) not null,
	cur_value int not null
);
