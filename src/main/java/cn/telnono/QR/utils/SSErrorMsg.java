/*
 * Translates integer status codes into Chinese user messages. getErrorMsg first matches decimal
 * codes directly. Anything unmatched is converted by toHex to an uppercase hexadecimal string
 * without leading zeros and matched against a second table. A code found in neither comes back as
 * its decimal text. toHex is also public and depends only on the static digit table, so it can be
 * used apart from the message lookup.
 */
package cn.telnono.QR.utils;

public class SSErrorMsg {

    /**
     * Never returns null: every path ends in a message or in the code's own decimal string, e.g.
     * an unknown 5 returns "5".
     */
    public static String getErrorMsg(int ssCode) {
        // The outer cases are decimal literals, so a code such as 11000001 is matched here and
        // never reaches the hexadecimal lookup below.
        switch(ssCode) {
            case 100728839:
                return "无效的PIN码";
            case 11000001:
                return "参数不能为空";
            case 11000002:
                return "参数错误";
            case 11000003:
                return "系统异常";
            case 11000004:
                return "短信验证码错误";
            case 11000005:
                return "短信验证码与账号不匹配";
            case 11000006:
                return "短信验证码错误";
            case 11000007:
                return "无效的二维码";
            case 11000008:
                return "用户不存在";
            case 11000009:
                return "无效的头信息";
            case 11000010:
                return "用户信息不存在";
            case 11000011:
                return "无效的票据";
            case 11000014:
                return "未找到相关证书信息";
            case 11000015:
                return "移动证书注册机构尚未配置";
            case 11000016:
                return "数据推送失败";
            case 11000017:
                return "未知错误";
            case 11000020:
                return "消息模板不存在";
            case 11000021:
                return "消息模板短信内容为空";
            case 11000022:
                return "渲染短信模版失败";
            case 11000023:
                return "手机号码格式错误";
            case 11000024:
                return "短信网关初始化失败";
            case 11000025:
                return "无法识别的短信网关配置类型";
            case 11000027:
                return "服务验证证书签名失败";
            case 11000028:
                return "无法识别的短信网关配置类型";
            case 11000029:
                return "系统中不存在此手机号";
            case 11000030:
                return "获取印章列表服务异常";
            case 11000031:
                return "获取手写签名服务异常";
            case 11000032:
                return "上传手写签名发放用户异常";
            case 11000033:
                return "上传手写签名删除旧签名图片异常";
            case 11000034:
                return "上传手写签名服务异常";
            case 11000035:
                return "二维码已过期";
            case 11000036:
                return "二维码已使用";
            case 11000037:
                return "制作印章发放用户异常";
            case 11000038:
                return "制作印章失败";
            case 11000039:
                return "制作印章服务异常";
            case 11000040:
                return "发送激活码短信验证码异常";
            case 11000041:
                return "申请证书失败";
            case 11000042:
                return "更新证书失败";
            case 11000043:
                return "替换证书失败";
            case 11000044:
                return "用户已禁用无法登录";
            case 11000045:
                return "用户数据已存在";
            case 11000046:
                return "用户数据异常";
            case 11000047:
                return "短信验证码已失效";
            case 11000048:
                return "调用ixin服务失败";
            case 11000049:
                return "请确认是否有可用订单!";
            case 11000050:
                return "获取token失败";
            case 11000051:
                return "用户设备无效";
            case 11000052:
                return "上传手写签名失败";
            case 11000053:
                return "请确认是否有可用订单!";
            case 11000054:
                return "用户已经其他设备登录";
            default:
                // Codes not listed above are rendered in hexadecimal, so the inner labels must
                // match toHex output exactly: uppercase digits A–F and no leading zeros, which is
                // why some labels have seven digits rather than eight.
                String hexCode = toHex(ssCode);
                switch(hexCode) {
                    // This label is matched by the int 0x10000000, i.e. 268435456 in decimal, not
                    // by the decimal value 10000000, which toHex turns into "989680".
                    case "10000000":
                        return "参数输入有误";
                    case "10000001":
                        return "初始化校验License失败";
                    case "10000002":
                        return "网络连接异常";
                    case "10000003":
                        return "解析服务端的响应内容失败";
                    case "10000004":
                        return "配置手机盾服务失败";
                    case "10000005":
                        return "扫码签内部未完成初始化";
                    case "10000006":
                        return "扫码签没有被激活";
                    case "10000007":
                        return "用户已经拥有证书";
                    case "10000008":
                        return "用户还没有证书";
                    case "10000009":
                        return "当前\u2f64用户\u2f46无法授权操作该业务\u2f06维码";
                    // Labels are read as hexadecimal, so "10000010" lies 7 above "10000009", not
                    // 1: 0x10000010 is 268435472 while 0x10000009 is 268435465.
                    case "10000010":
                        return "\u2f63成CSR失败";
                    case "10000011":
                        return "\u2f63导入证书失败";
                    case "10000012":
                        return "扫码签内部模块修改用户pin码失败";
                    case "10000013":
                        return "旧设备\u2f64用户请求更换二维码时签名失败";
                    case "10000014":
                        return "激活二维码内的业务数据解析失败";
                    case "10000015":
                        return "二维码签名的业务数据解析失败";
                    case "10000016":
                        return "PIN码错误";
                    case "10000017":
                        return "加密二维码内的业务数据解析失败";
                    case "10000018":
                        return "\u2f06维码数据加密失败";
                    case "10000019":
                        return "新设备解析旧设备二维码数据失败";
                    case "10000020":
                        return "\u2f06维码身份认证的业务数据解析失败";
                    case "10000021":
                        return "PIN码错误";
                    case "10000022":
                        return "二维码解密的业务数据解析失败";
                    case "10000023":
                        return "\u2f06维码数据解密失败";
                    case "10000024":
                        return "二维码数据解析失败";
                    case "10000025":
                        return "\u2f06维码数据验证失败";
                    case "10000026":
                        return "不支持的业务结果传递模式";
                    case "10000027":
                        return "安装加密证书失败";
                    case "10000028":
                        return "存储证书失败";
                    case "10000029":
                        return "用户不\uf967存在加密证书";
                    case "10000030":
                        return "解密的密文信封结构构建失败";
                    case "10000031":
                        return "扫码签内部模块未被激活";
                    case "10000032":
                        return "证书已过期";
                    case "10000033":
                        return "二维码不\uf967是\u2f83自定义类型";
                    case "10000034":
                        return "获取批量\uf97e签数据响应失败";
                    case "10000035":
                        return "批量\uf97e签原\u2f42文为空败";
                    case "10000036":
                        return "拆分批量\uf97e签数据失败";
                    case "10000037":
                        return "上传批量\uf97e签名结果响应失败";
                    case "10000038":
                        return "批量\uf97e签签名过程出错";
                    case "10000039":
                        return "签名csr失败";
                    case "10000040":
                        return "绑定服务\u2f64用户失败";
                    case "10000041":
                        return "扫码签内部模块重置\u2f64用户pin失败";
                    case "10000042":
                        return "验证用户pin失败";
                    case "10000043":
                        return "\u2f64用户指定为空";
                    case "10000044":
                        return "\u2f64用户不\uf967存在";
                    case "10000045":
                        return "证书模型转换失败";
                    // Seven-digit labels come from codes below 0x10000000: this one is matched by
                    // 0x6010003, which is 100728835 in decimal.
                    case "6010003":
                        return "用户已经存在";
                    case "6010010":
                        return "向协同服务激活失败";
                    // Letter digits must be uppercase, as toHex only emits A–F from its table;
                    // this label matches 0x0A00000E, 167772174 in decimal.
                    case "A00000E":
                        return "解密失败";
                    // Falls back to the decimal form, not the hex string just computed, so a
                    // negative code such as -1 returns "-1" even though its hex form is
                    // "FFFFFFFF".
                    default:
                        return ssCode+"";
                }

        }
    }

    /**
     *int ==> Hex 查表字符
     */
    private static char[] map = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Builds the unsigned hexadecimal form of num by taking four bits at a time from the low end
     * and prepending each digit, so the result has no leading zeros and at most eight digits.
     */
    public static String toHex(int num) {
        // Handled separately because the loop below would not run for zero and would return an
        // empty string.
        if (num == 0)
            return "0";
        String hex = "";
        while (num != 0) {
            // num & 0x0F picks the lowest four bits as an index 0–15 into the table; for 26 the
            // first pass adds "A" (26 & 15 = 10) and the second adds "1", giving "1A".
            hex = map[num & 0x0F] + hex;
            // Lets negative input end after eight passes: -1 yields "FFFFFFFF", since each shift
            // brings in zero bits until num reaches 0.
            num = num >>> 4;// 右移，高位补0，如果换成>>则会出现死循环
        }
        return hex;
    }
}
