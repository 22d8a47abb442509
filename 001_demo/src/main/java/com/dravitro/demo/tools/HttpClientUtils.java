/*
 * Provides static HTTP helpers built on Apache Commons HttpClient 3: a GET that decodes the body
 * with a caller-chosen charset, a form-encoded POST fed from two JSON keys, and a raw JSON-body
 * POST. Each call creates its own client and method object and releases the connection in a
 * finally block, so no state is shared between calls. The three helpers return an empty string
 * instead of throwing when the request fails with an IOException. main drives doPost against a
 * configurable server with sample heart-rate data.
 */
package com.dravitro.demo.tools;

import java.io.IOException;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONObject;

public class HttpClientUtils {

    public static String doGet(String url, String charSet) {
        HttpClient client = new HttpClient();
        // Both limits are 5000 ms: this one bounds connecting, and the SO_TIMEOUT below bounds
        // waiting for data on the socket.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(5 * 1000);
        GetMethod method = new GetMethod(url);
        method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 5 * 1000);
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        String result = "";
        try {
            int statusCode = client.executeMethod(method);

            // A non-200 status is only logged; the body is still read and returned, so callers
            // cannot tell an error page from a success by the result alone.
            if (statusCode != HttpStatus.SC_OK) {
                System.err.println("请求出错：" + method.getStatusLine());
            }
            Header header[] = method.getResponseHeaders();
            for(Header h:header){
                System.out.println(h.getName()+"---------------"+h.getValue());
            }

            byte[] responseBody = method.getResponseBody();
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it lands in the catch below and the method returns "".
            result = new String(responseBody, charSet);
            System.out.println("-----------response:" + result);

        } catch (HttpException e) {
            System.out.println("请检查输入的URL!");
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("发生网络异常!");
        } finally {
            // Runs on success and on failure so the connection goes back to the manager even after
            // an exception.
            method.releaseConnection();
        }

        return result;
    }

    /**
     * Unlike doGet, no timeouts or retry handler are set here, so the library defaults apply.
     */
    public static String doPost(String url, JSONObject jsonObject) {
        HttpClient httpClient = new HttpClient();
        PostMethod postMethod = new PostMethod(url);
        postMethod.addRequestHeader("accept", "application/json");
        postMethod.addRequestHeader("connection", "Keep-Alive");
        postMethod.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        postMethod.addRequestHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.81 Safari/537.36");

        // getString throws a runtime JSONException if either key is missing, before any request is
        // made and outside the try, so that error reaches the caller.
        postMethod.addParameter("eqSn", jsonObject.getString("eqSn"));
        postMethod.addParameter("hrValues", jsonObject.getString("hrValues"));

        // 执行postMethod
        int rtbCode = 0;
        String res ="";

        try {
            rtbCode = httpClient.executeMethod(postMethod);
            System.out.println("rtbCode:" + rtbCode);
            // Only a 200 reply yields a body; any other status leaves res as "".
            if (rtbCode == 200) {
                res = postMethod.getResponseBodyAsString();
                System.out.println(res);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            postMethod.releaseConnection();
        }

        return res;
    }

    /**
     * Posts the string as a JSON body and returns the reply body, or "" when the request fails.
     */
    public static String sendPostByJson(String url, String body) {
        HttpClient httpClient = new HttpClient();
        PostMethod postMethod = new PostMethod(url);
        String res = "";
        try {
            // The entity constructor can throw UnsupportedEncodingException, which the IOException
            // catch also handles.
            postMethod.setRequestEntity(new StringRequestEntity(body, "application/json", "UTF-8"));
            if (httpClient.executeMethod(postMethod) == 200) {
                res = postMethod.getResponseBodyAsString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            postMethod.releaseConnection();
        }
        return res;
    }

    public static void main(String[] args) {

        // The heart-rate payload is kept as one JSON text string and travels as the single
        // hrValues form field, not as nested JSON.
        String req2 = "{\"Rs\":[{\"SvId\":1,\"UserId\":1,\"Name\":\"张伟明\",\"Age\":40,\"Height\":175,\"Weight\":95.2,\"Sex\":1,\"StaticHr\":80,\"realHr\":116,\"MaxHr\":0,\"Head\":\"http://203.0.113.2/zwm.png\",\"vo2Max\":0.0,\"activePercent\":36,\"Ck\":0.0,\"PlanId\":1,\"DuId\":1,\"Steps\":0,\"Status\":0,\"RstType\":0,\"GroupNo\":0,\"HrId\":1,\"Sn\":\"22749\",\"UserMd5\":\"伟明\",\"bmrMSjRmrcb\":0.0,\"Cle\":0.0,\"lastUpdateTime\":1605183874632,\"queueHeartRate\":[{\"heartRate\":116,\"rcvTime\":1605183868226},{\"heartRate\":116,\"rcvTime\":1605183874632}]},{\"SvId\":1,\"UserId\":5,\"Name\":\"王建国\",\"Age\":31,\"Height\":178,\"Weight\":103.0,\"Sex\":1,\"StaticHr\":60,\"realHr\":88,\"MaxHr\":88,\"Head\":\"http://203.0.113.2/wjg.png\",\"vo2Max\":0.0,\"activePercent\":22,\"Ck\":0.0043324605,\"PlanId\":1,\"DuId\":5,\"Steps\":0,\"Status\":0,\"RstType\":0,\"GroupNo\":0,\"HrId\":8,\"Sn\":\"22767\",\"UserMd5\":\"建国\",\"bmrMSjRmrcb\":91.32291666666667,\"Cle\":166.44624343530913,\"lastUpdateTime\":1605183872812,\"queueHeartRate\":[{\"heartRate\":88,\"rcvTime\":1605183871333},{\"heartRate\":88,\"rcvTime\":1605183871823},{\"heartRate\":88,\"rcvTime\":1605183872812}]},{\"SvId\":1,\"UserId\":10,\"Name\":\"李晓东\",\"Age\":36,\"Height\":185,\"Weight\":120.0,\"Sex\":1,\"StaticHr\":60,\"realHr\":100,\"MaxHr\":99,\"Head\":\"http://203.0.113.2/lxd.png\",\"vo2Max\":0.0,\"activePercent\":32,\"Ck\":0.005582287,\"PlanId\":1,\"DuId\":10,\"Steps\":0,\"Status\":0,\"RstType\":0,\"GroupNo\":0,\"HrId\":10,\"Sn\":\"22757\",\"UserMd5\":\"李晓东\",\"bmrMSjRmrcb\":99.97395833333333,\"Cle\":0.6698744287762908,\"lastUpdateTime\":1605183874534,\"queueHeartRate\":[{\"heartRate\":99,\"rcvTime\":1605183872313},{\"heartRate\":100,\"rcvTime\":1605183873054},{\"heartRate\":100,\"rcvTime\":1605183874043},{\"heartRate\":100,\"rcvTime\":1605183874534}]}]}\n";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eqSn","00:00:5E:00:53:01");
        jsonObject.put("hrValues",req2);

        // 服务器地址：第一个参数或 sensors.server，原地址为 http://203.0.113.3:19096
        String server = args.length > 0 ? args[0] : System.getProperty("sensors.server", "http://localhost:19096");
        // The endpoint path is appended directly, so the server value should have no trailing
        // slash.
        String reply = doPost(server + "/v1/Sensors/AddUserHeartRate",jsonObject);
        System.out.println("popoosoidjfad:"+reply);

    }

}
