/*
 * Reads the database server's clock through JDBC.
 */
package com.ro.lib.data.dao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BasicDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    // The database server's current time in epoch milliseconds.
    public long getServerTime() {
        // NOW(3) keeps milliseconds, so 12.345 seconds times 1000 becomes 12345 before the cast to
        // an integer.
        return jdbcTemplate.queryForObject("SELECT CAST(UNIX_TIMESTAMP(NOW(3)) * 1000 AS SIGNED)", Long.class);
    }
}
