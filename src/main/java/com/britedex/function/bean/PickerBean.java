package com.britedex.function.bean;

import java.util.List;

/**
 * Answer of get_areainfo_json for the address pickers: provinces, their cities, their areas.
 */
public class PickerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A province: its name, its code, its cities.
     */
    public static class DataBean {
        private String area_name;
        private String area_code;
        private List<CityBean> city;

        public String getArea_name() {
            return area_name;
        }

        public String getArea_code() {
            return area_code;
        }

        public List<CityBean> getCity() {
            return city;
        }

        /** The text the options picker shows for this item. */
        public String getPickerViewText() {
            return area_name;
        }

        public static class CityBean {
            private String area_name;
            private String area_code;
            private List<AreaBean> area;

            public String getArea_name() {
                return area_name;
            }

            public String getArea_code() {
                return area_code;
            }

            public List<AreaBean> getArea() {
                return area;
            }

            /** The text the options picker shows for this item. */
            public String getPickerViewText() {
                return area_name;
            }

            public static class AreaBean {
                private String area_name;
                private String area_code;

                public String getArea_name() {
                    return area_name;
                }

                public String getArea_code() {
                    return area_code;
                }

                /** The text the options picker shows for this item. */
                public String getPickerViewText() {
                    return area_name;
                }
            }
        }
    }
}
