-- Long Parameter List: functions with more than 7 formal parameters.
select functionid from tformalparameter group by functionid having count(*) > 7;
