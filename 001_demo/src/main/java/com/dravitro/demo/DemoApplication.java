/*
 * Starts the Spring Boot application, then posts a fixed string as JSON to the local /initServer
 * endpoint so the background polling begins at startup.
 */
package com.dravitro.demo;

import com.dravitro.demo.tools.HttpClientUtils;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DemoApplication {

    public static void main(String[] args) {
        SpringApplication.run(DemoApplication.class, args);
        // Runs only after run() returns, by which point the web server has started; a failed
        // request is just printed.
        initData();
    }

    private static void  initData(){
        try {
            System.out.println("resultFul:"+HttpClientUtils.sendPostByJson("http://localhost:8080/initServer","30:9C:23:0C:8B:1E"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
