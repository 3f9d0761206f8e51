/*
 * Queues a RecommendDao.checkSize call for one table name and entity map on a single static
 * background thread, so work from every instance runs one task at a time in creation order.
 */
package com.obrotia.redlips.db.operate;

import com.obrotia.redlips.db.dao.RecommendDao;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommendThread{
    private static ExecutorService executorService;
    private String tablename;
    private Map<String,Object> entity;
    private RecommendDao rd;
    static {
        executorService = Executors.newSingleThreadExecutor();
    }
    public RecommendThread(String tablename, Map<String,Object> entity){
        this.tablename = tablename;
        this.entity = entity;
        rd = new RecommendDao();
        // Construction alone enqueues the check. Each later explicit run() call enqueues another
        // one.
        run();
    }
    public void run(){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                rd.checkSize(tablename,entity);
            }
        });
    }
}
