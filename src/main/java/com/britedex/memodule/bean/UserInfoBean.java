/*
 * Models the user/show answer as nested holders: data splits into the user, with a detail_info
 * profile and account flags, and order, with four counters (total, unpay, pay, refund) that each
 * hold a number and a link. Every value is a string returned unchanged by a getter, so callers
 * parse numbers and compare flags themselves, and any field left unset is null.
 */
package com.britedex.memodule.bean;

/**
 * Answer of user/show: the user and the counters of their orders.
 */
public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;
        private OrderBean order;

        public UserBean getUser() {
            return user;
        }

        public OrderBean getOrder() {
            return order;
        }

        /**
         * The flags bindMobile, bindWeiXin, ispwd and msg_exempt are "1" or "0".
         */
        public static class UserBean {
            private DetailInfoBean detail_info;
            private String mobile;
            /**
             * Kept as text, so a check is written as "1".equals(getBindMobile()), which also reads
             * null as not set instead of throwing.
             */
            private String bindMobile;
            private String bindWeiXin;
            private String ispwd;
            private String msg_exempt;

            public DetailInfoBean getDetail_info() {
                return detail_info;
            }

            public String getMobile() {
                return mobile;
            }

            public String getBindMobile() {
                return bindMobile;
            }

            public String getBindWeiXin() {
                return bindWeiXin;
            }

            public String getIspwd() {
                return ispwd;
            }

            public String getMsg_exempt() {
                return msg_exempt;
            }

            public static class DetailInfoBean {
                private String nickname;
                private String headimgurl;
                private String introduce;
                private String province;
                private String city;
                /**
                 * birthday and sex are plain strings with no format enforced here; code that
                 * parses them must cope with null and unexpected text.
                 */
                private String birthday;
                private String sex;

                public String getNickname() {
                    return nickname;
                }

                public String getHeadimgurl() {
                    return headimgurl;
                }

                public String getIntroduce() {
                    return introduce;
                }

                public String getProvince() {
                    return province;
                }

                public String getCity() {
                    return city;
                }

                public String getBirthday() {
                    return birthday;
                }

                public String getSex() {
                    return sex;
                }
            }
        }

        public static class OrderBean {
            /**
             * Each counter is a separate object, so getTotal().getNum() throws
             * NullPointerException unless the counter itself was set.
             */
            private CounterBean total;
            private CounterBean unpay;
            private CounterBean pay;
            private CounterBean refund;

            public CounterBean getTotal() {
                return total;
            }

            public CounterBean getUnpay() {
                return unpay;
            }

            public CounterBean getPay() {
                return pay;
            }

            public CounterBean getRefund() {
                return refund;
            }

            /**
             * How many orders (an integer string) and the page listing them.
             */
            public static class CounterBean {
                /**
                 * num holds an integer as text, for example "3"; Integer.parseInt on null or ""
                 * throws NumberFormatException, so parse it defensively.
                 */
                private String num;
                private String link;

                public String getNum() {
                    return num;
                }

                public String getLink() {
                    return link;
                }
            }
        }
    }
}
