/*
 * Web endpoints that keep an in-memory roster of active class participants, fed by two background
 * threads. The first /initServer or /getUserListInfo call starts a poller. Every 5 seconds it
 * posts to the sensors server and parses the reply into ClassResultSet. When the Md5 changes, it
 * reconciles acDuList with the DuRs entries by UserId, starting one named thread per new
 * participant and dropping those no longer listed. A second thread registers an SDK callback that
 * appends each positive heart-rate reading to the roster entries whose Sn equals the reporting
 * device id. acDuList is the lock shared by the poller, the callback and /getUserListInfo.
 */
package com.dravitro.demo.controller;

import com.google.gson.Gson;
import com.sdk.common.ChileafApi;
import com.sdk.common.ChileafApiUtil;
import com.sdk.common.ChileafCallBack;
import com.dravitro.demo.newbean.ClassResultSet;
import com.dravitro.demo.newbean.DpRsBean;
import com.dravitro.demo.newbean.DuRsBean;
import com.dravitro.demo.newbean.duThreadBean;
import com.dravitro.demo.newbean.milesHeartRate;
import com.dravitro.demo.tools.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class helloController {

    private String TAG = "helloController";
    /**
     * Md5 of the last class set that was applied; a poll whose Md5 equals it changes nothing.
     */
    private String MD5 = "";
    // 显示服务器地址（application.properties）
    @Value("${sensors.server}")
    private String sensorsServer;
    /**
     * Cleared by initServerInfo while holding the controller lock, so the background threads start
     * once per controller. getUserListInfo reads it without the lock only as a shortcut, and
     * initServerInfo checks it again.
     */
    boolean notInit = true;
    // Create a new Gson object
    Gson gson = new Gson();


    /**
     * Latest DuRs list from the poller; it is replaced on every applied response and may be null.
     */
    List<DuRsBean> duList = new ArrayList<>();

    List<DpRsBean> dpList = new ArrayList<>();

    /**
     * Active participants, one worker per user. It is never reassigned, so it also serves as the
     * lock object for every change to the roster and for the JSON snapshot.
     */
    List<duThreadBean> acDuList = new ArrayList<>();

    /**
     * Threads running the acDuList workers, each named with its worker's DuId so it can be found
     * again through Integer.parseInt(getName()).
     */
    List<Thread> acDuThreadList = new ArrayList<>();


    /**
     * ClassOn is true whenever at least one participant is active; the size is read without the
     * acDuList lock.
     */
    @RequestMapping("/getClassStat")
    public String getClassStat() {
        if (acDuList == null || acDuList.size() == 0)
            return "{\"Code\":\"0\",\"Memo\":\"Success\",\"ClassOn\":false}";
        return "{\"Code\":\"0\",\"Memo\":\"Success\",\"ClassOn\":true}";
    }


    @RequestMapping("/getUserListInfo")
    public String getUserListInfo() {
        // The first roster request also starts the background threads, so a client need not call
        // /initServer first.
        if (notInit) {
            initServerInfo();
        }
        // The poller and the heart-rate callback change the list under the same lock.
        // An empty roster is reported as Code 999 with an empty Rs array.
        synchronized (acDuList) {
            if (acDuList.size() == 0) {
                return "{\"Code\":\"999\",\"Memo\":\"Success\",\"Rs\":[]}";
            }
            return "{\"Code\":\"0\",\"Memo\":\"Success\",\"Rs\":" + gson.toJson(acDuList) + "}";
        }
    }


    /**
     * Synchronized on the controller, so concurrent first calls cannot both see notInit as true;
     * later calls only return "success".
     */
    @RequestMapping("/initServer")
    public synchronized String initServerInfo() {

        if (notInit) {
            notInit = false;
            // The poller runs updateClassInfo, then waits 5000 ms. updateClassInfo catches its own
            // exceptions, so only an interrupt during the sleep ends the loop.
            new Thread(() -> {
                while (true) {
                    try {
                        updateClassInfo();
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                }
            }).start();
            // connectDevice 一直在接收连接，放到自己的线程里
            new Thread(this::initChiLeafApi).start();
        }
        return "success";
    }


    /**
     * Applies the reply only when Code is 0 and the Md5 differs from the stored one. Everything
     * from that comparison onward runs under the acDuList lock, so readers never see a
     * half-updated roster.
     */
    private void updateClassInfo() {


        try {
            // Posts the same fixed string body as DemoApplication to the display-info path of the
            // configured server.
            String resultSet = HttpClientUtils.sendPostByJson(sensorsServer + "//Sensors/GetDisplayInfo",
                    "30:9C:23:0C:8B:1E");
            // Gson returns null for an empty reply, and the getCode() call below then throws into
            // the catch, which clears MD5.
            ClassResultSet classSet = gson.fromJson(resultSet, ClassResultSet.class);
            System.out.println("课程方案信息" + resultSet);
            synchronized (acDuList) {
                if (classSet.getCode() == 0 && !MD5.equals(classSet.getMd5())) {
                    System.out.println("课程信息，更新方案");
                    // The Md5 is stored before the lists are processed. If a later step throws, it is
                    // cleared, so the next poll applies the same data again.
                    MD5 = classSet.getMd5();
                    dpList = classSet.getDpRs();
                    duList = classSet.getDuRs();


                    if (dpList == null) {
                        System.out.println("课程信息，当前课程方案空");
                    }

                    // A missing DuRs list ends the class: each worker gets setAlive(false) and is
                    // removed together with its thread.
                    if (duList == null) {
                        System.out.println("课程信息，当前人员方案空");
                        // Index stays at 0: each pass removes the head of both lists until they are empty
                        int i = 0;
                        while (i < acDuThreadList.size()) {
                            System.out.println("课程信息，当前课程为空，清空列表" + acDuList.size() + "-" + acDuThreadList.size() + "i:" + i);
                            acDuList.get(i).setAlive(false);
                            acDuList.remove(i);
                            acDuThreadList.remove(i);
                        }
                    } else if (acDuThreadList.isEmpty()) {
                        DuRsBean tDuBean = null;
                        duThreadBean duThBean = null;
                        for (int i = 0; i < duList.size(); i++) {
                            tDuBean = duList.get(i);
                            // The worker receives a copy of the profile fields; later polls
                            // refresh only its Sn.
                            duThBean = new duThreadBean();
                            duThBean.setAge(tDuBean.getAge());
                            duThBean.setWeight(tDuBean.getWeight());
                            duThBean.setCk(tDuBean.getCk());
                            duThBean.setCle(tDuBean.getCle());
                            duThBean.setHead(tDuBean.getHead());
                            duThBean.setStaticHr(tDuBean.getStaticHr());
                            duThBean.setHeight(tDuBean.getHeight());
                            duThBean.setUserId(tDuBean.getUserId());
                            duThBean.setDuId(tDuBean.getDuId());
                            duThBean.setSn(tDuBean.getSn());
                            duThBean.setHrId(tDuBean.getHrId());
                            duThBean.setSex(tDuBean.getSex());
                            duThBean.setName(tDuBean.getName());
                            duThBean.setPureCalorieNoVo2(tDuBean.getPureCalorieNoVo2());
                            // The thread name is the DuId as text; the removal pass below parses
                            // it back to find this thread.
                            Thread thread = new Thread(duThBean, String.valueOf(duThBean.getDuId()));
                            thread.start();
                            // Thread and worker are appended at the same position in their lists,
                            // which the clearing loop above relies on.
                            acDuThreadList.add(thread);
                            acDuList.add(duThBean);
                        }
                    } else {
                        // Removal pass: j runs one past the end, so j == duList.size() means no
                        // matching UserId. For example, with active users 5 and 7 and a DuRs list
                        // holding only 7, user 5 reaches j == 1. Its thread and entry are removed
                        // and i drops back to -1, so index 0, now user 7, is checked next and gets
                        // its Sn refreshed.
                        for (int i = 0; i < acDuList.size(); i++) {
                            for (int j = 0; j <= duList.size(); j++) {
                                if (j < duList.size() && acDuList.get(i).getUserId() == duList.get(j).getUserId()) {
                                    // A user who is still listed keeps the running worker; only
                                    // the Sn is taken from the new data, so a changed device
                                    // assignment applies without a restart.
                                    acDuList.get(i).setSn(duList.get(j).getSn());
                                    break;
                                } else if (j >= duList.size()) {
                                    // Finds the thread whose name parses to this worker's DuId;
                                    // the search stops at the first such thread.
                                    for (int k = 0; k < acDuThreadList.size(); k++) {
                                        if (acDuList.get(i).getDuId() == Integer.parseInt(acDuThreadList.get(k).getName())) {
                                            acDuThreadList.remove(k);
                                            k--;
                                            break;
                                        }
                                    }
                                    System.out.println("课程信息，删除人员" + acDuList.get(i).getName());
                                    acDuList.get(i).setAlive(false);
                                    acDuList.remove(i);
                                    // Keeps the entry that shifted into index i from being
                                    // skipped.
                                    i--;

                                } else {
                                    continue;
                                }
                            }
                        }
                        // Addition pass: a DuRs entry whose UserId matches no active worker (j
                        // reaching acDuList.size()) gets a new worker and thread, appended to both
                        // lists. The break right after the add stops the scan of the now larger
                        // acDuList.
                        for (int i = 0; i < duList.size(); i++) {
                            for (int j = 0; j <= acDuList.size(); j++) {
                                if (j < acDuList.size() && duList.get(i).getUserId() == acDuList.get(j).getUserId()) {
                                    break;
                                } else if (j >= acDuList.size()) {
                                    DuRsBean tDuBean = duList.get(i);
                                    duThreadBean tDuThBean = new duThreadBean();
                                    tDuThBean.setAge(tDuBean.getAge());
                                    tDuThBean.setWeight(tDuBean.getWeight());
                                    tDuThBean.setCk(tDuBean.getCk());
                                    tDuThBean.setCle(tDuBean.getCle());
                                    tDuThBean.setHead(tDuBean.getHead());
                                    tDuThBean.setHeight(tDuBean.getHeight());
                                    tDuThBean.setUserId(tDuBean.getUserId());
                                    tDuThBean.setStaticHr(tDuBean.getStaticHr());
                                    tDuThBean.setDuId(tDuBean.getDuId());
                                    tDuThBean.setSn(tDuBean.getSn());
                                    tDuThBean.setHrId(tDuBean.getHrId());
                                    tDuThBean.setSex(tDuBean.getSex());
                                    tDuThBean.setName(tDuBean.getName());
                                    tDuThBean.setPureCalorieNoVo2(tDuBean.getPureCalorieNoVo2());
                                    acDuList.add(tDuThBean);
                                    Thread thread = new Thread(tDuThBean, String.valueOf(tDuThBean.getDuId()));
                                    thread.start();
                                    acDuThreadList.add(thread);
                                    System.out.println("课程信息，增加人员" + tDuThBean.getName());
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // 没处理完：下次轮询重新应用
            MD5 = "";
        }

    }


    /**
     * Runs on its own thread, started by initServerInfo. connectDevice listens on port 9001 and
     * calls onComplete for each reading, which takes its values from the api object rather than
     * from result.
     */
    public void initChiLeafApi() {
        // 动态声明ChileafApi接口对象
        final ChileafApi api = ChileafApiUtil.getInstance();
        //连接 SDK为通知的端口号
        int mPort = 9001;
        api.connectDevice(mPort, new ChileafCallBack() {
            public void onComplete(Object result) {
                //心率      0或不显示 视为无心率模块
                final String heartrate = api.getHeartrate();

                // A reading of 0 or below is dropped. A non-numeric value makes Integer.parseInt
                // throw a NumberFormatException before any entry is touched.
                if ("".equals(heartrate) || Integer.parseInt(heartrate) <= 0)
                    return;

                synchronized (acDuList) {
                    // The loop does not stop at the first match, so every entry whose Sn equals
                    // the reporting device id receives the sample.
                    for (int i = 0; i < acDuList.size(); i++) {

                        if (acDuList.get(i).getSn().equals(api.getDeviceID())) {
                            duThreadBean peopleBean = acDuList.get(i);
                            // The sample is stamped with its time of receipt in epoch
                            // milliseconds.
                            long time = System.currentTimeMillis();

                            System.out.println(peopleBean.getName() + "心率—发送-心率:" + Integer.parseInt(heartrate)
                                    + "-time:" + time);
                            // Also holds the worker's own monitor, so any code synchronizing on
                            // the same worker is excluded while the sample is added.
                            synchronized (peopleBean) {
                                peopleBean.addHeartRateData(new milesHeartRate(Integer.parseInt(heartrate), time));
                            }
                        }
                    }
                }
            }
        });
    }
}
