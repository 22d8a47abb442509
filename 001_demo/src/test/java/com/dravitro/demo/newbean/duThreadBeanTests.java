package com.dravitro.demo.newbean;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dravitro.demo.bean.PersonBean;

/**
 * The participant thread fed with readings of known times. Figures worked out by hand for 70 kg,
 * 175 cm, 30 years, resting 60: one interval of 1000 ms at 120 bpm; resting burn 75.5677 kcal/h,
 * 0.020991 kcal in that second (a woman's 166 kcal/day less: 67.9594 kcal/h, 0.018878 kcal).
 */
class duThreadBeanTests {

    duThreadBean bean = new duThreadBean();

    @BeforeEach
    void participant() {
        bean.setWeight(70);
        bean.setHeight(175);
        bean.setAge(30);
        bean.setStaticHr(60);
    }

    /** Readings 1000 ms apart: the thread works out the first interval. */
    void runOver(int... heartRates) throws InterruptedException {
        runOver(1000, heartRates);
    }

    void runOver(long interval, int... heartRates) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (int i = 0; i < heartRates.length; i++) {
            bean.addHeartRateData(new milesHeartRate(heartRates[i], start + interval * i));
        }
        runThread();
    }

    /** Runs the bean's thread until at most two readings are queued, then stops it. */
    void runThread() throws InterruptedException {
        Thread thread = new Thread(bean);
        thread.start();
        while (bean.getQueueHeartRate().size() > 2) {
            Thread.sleep(10);
        }
        bean.setAlive(false);
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    void maleFormulaMaxAndActivePercent() throws InterruptedException {
        bean.setSex(1);
        runOver(100, 120, 130);
        // (-55.0969 + 0.6309 * 120 + 0.1988 * 70 + 0.2017 * 30) / 4.184 / 60 kcal
        assertEquals(0.161640, bean.getCle(), 1e-6);
        assertEquals(0.0023091, bean.getCk(), 1e-7);
        assertEquals(0.161640 - 0.020991, bean.getPureCalorieNoVo2(), 1e-6);
        assertEquals(120, bean.getMaxHr());
        // (130 - 60) / (208 - 0.7 * 30 - 60) * 100, from the latest reading
        assertEquals(130, bean.getRealHr());
        assertEquals(55, bean.getActivePercent());
    }

    @Test
    void restingBurnOverPartOfASecond() throws InterruptedException {
        bean.setSex(1);
        runOver(500L, 100, 120, 130);
        assertEquals((0.161640 - 0.020991) / 2, bean.getPureCalorieNoVo2(), 1e-6);
    }

    @Test
    void femaleFormulaAndOtherSex() throws InterruptedException {
        bean.setSex(2);
        runOver(100, 120, 130);
        // (-20.4022 + 0.4472 * 120 - 0.1263 * 70 + 0.074 * 30) / 4.184 / 60 kcal
        assertEquals(0.106122, bean.getCle(), 1e-6);
        assertEquals(0.0015160, bean.getCk(), 1e-7);
        assertEquals(0.106122 - 0.018878, bean.getPureCalorieNoVo2(), 1e-6);
        // the older bean's formula
        PersonBean person = new PersonBean();
        person.setWeight(70);
        person.setHeight(175);
        person.setAge(30);
        person.setSex(2);
        assertEquals(67.9594, person.getBmrMSjRmrcb(), 1e-4);

        bean = new duThreadBean();
        participant();
        bean.setSex(0);
        runOver(100, 120, 130);
        assertEquals(0, bean.getCle());
        assertEquals(0, bean.getCk());
        assertEquals(0, bean.getPureCalorieNoVo2());
        assertEquals(120, bean.getMaxHr());
    }

    @Test
    void silenceOf15SecondsZeroesHeartRateAndActivity() throws InterruptedException {
        bean.addHeartRateData(new milesHeartRate(120, System.currentTimeMillis()));
        bean.setActivePercent(47);
        bean.setLastUpdateTime(System.currentTimeMillis() - 16000);
        runThread();
        assertEquals(0, bean.getRealHr());
        assertEquals(0, bean.getActivePercent());
    }
}
