package com.sdk.common;

/*请注意：getxxxx 返回值都为问题【对应的16进制数据】，不是正确答案,请调用数据处理类去处理（ChileafApiUtil:byteAnalysis(String data)）*/
public interface ChileafApi {

    /*
    * 参数1：监听的端口号
    * 参数2：CallBack回调*/
    public void connectDevice(int port,ChileafCallBack<String> callBack);


    /*
    * 设置连接监听回调*/
    public void setCallBack(ChileafCallBack<String> call);


    /*蓝牙传进来的数据，作解析用*/
    public void byteAnalysis(String data);


    /*100-连接成功，101-开始连接，102-连接失败*/
    public String getDataResource();

    /*200-通知连接成功，201-热点通知，202-ble通知*/
    public String getDatatype();


    /**
     * The ID comes back as a String, so compare it with equals rather than ==, and convert it from
     * hex before any numeric use.
     */
    public String getHubid();


    public String getDeviceID();


    public void disConnect();


    /*adData[10] 数据包序列，按照数据包生成流逐次递增*/
    public String getOrder();


    /*adData[11] 数据包协议版本号*/
    public String getVersion();


    /*adData[12] 0x00：【 数据包含运动数据】
    0x01：【 数据包含心跳数据】
    0x02：【 数据包含运动数据和心跳数据】
    0x03：【 A7手环升级包】*/
    public String getActFlag();


    /*adData[13-18] 六位数的mac地址*/
    public String getMac();


    /*mac[0]
    0x00 设备返回设备信息包（包括电量，rssi，版本号，传感器的工作状态，连接超时时间等）
    0x01 设置（0x01-0x13）
    0x03 获取（0x03-0x13）
    0x04 HubID & TargetID 匹配，防止手机收到其他Hub广播包，多个Hub是否自动转发数据到手机端，在没有配对的时候采集 传感器数据（Default 手机用户使用ChileafHub with AutoUpload关闭检查），在配对了之后默认连接允许自动上传；
    0x05 （该命令为标记命令：防止使用eeprom过程中出现问题，进行格式化，刷入flag，按照下面所定义的字数进行刷入）
    0x06 C0001：未TX_EVT_FRAME_1 Frame头
    0x07
    0x08
    0x09
    0x0A C0002：未TX_EVT_FRAME_2 Frame尾，Frame最后一条一定是这条
    0x0B C0003 CMD = 0x08 将感觉和光感设置的所有参数作为Frame前置，心率的参数要在心率频率前
    0x0C
    0x0D
    0x0E C0004
    0x0F C0004
    0x10 C0005
    0x11 C0006
    0x12 C0007
    0x13 C0008 放在第二个设置通知*/
    public String getCmd();


    /*mac[1]
    0x00：A1
    0x01：A2
    0x02：A3 //这个暂时未定义
    0x03：A4 //未定义*/
    public String getDeviceType();


    /**
     * Like every getter here, this yields hex text, so convert it before doing arithmetic or
     * showing it.
     */
    public String getCalorie();


    public String getBattery();


    public String getBleName();


    public String getStep();


    public String getHeartrate();


    public String getCounter();


    public String getTime();


    public String getFrequency();


    public String getDataSourceSelection();


    public String getRemarks();


    public String getBlethNamelen();


    public String getBleUUIDlen();


    public String getRssi();


    public String getSignals();


    public String getIPLength();


    public String getPortlen();


    public String getHuBversion();


    /**
     * Pairs with the HubID and TargetID match listed under command 0x04 for getCmd, which keeps
     * broadcasts from other hubs away from the phone.
     */
    public void setTargetID(String HubID);

    public void setTargetMac(String Hubmac);
}
