-- God Class: classes with more than 50 methods.
select classid from tmethod group by classid having count(*) > 50;
