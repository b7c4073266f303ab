/*
 * Models a star's page as a tree of nested static classes: HeadBean holds the header figures and
 * flags, ShopBean the shop card, a ShareBean the star's own share card, and DynamicBean the says,
 * photos and goods. Some types here are reused elsewhere. The star card and each say use the same
 * ShareBean type, SpeakingBean extends SayBean.ListsBean, and SpeakingDetailBean uses
 * SayVideoInfoBean. A field change in these classes therefore changes how those other answers are
 * read too. Every leaf value is a String or a list of strings.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of star/show: a star's page (head, shop card, share card, latest says, photos, goods).
 */
public class NetRedDetailInfoBean {
    private HeadBean head;
    private ShopBean shop;
    /**
     * Typed with the nested DynamicBean.ShareBean even though it sits at the top level, so the
     * star card and the per-say card share one field layout.
     */
    private DynamicBean.ShareBean share_to_wechat;
    private DynamicBean dynamic;

    public HeadBean getHead() {
        return head;
    }

    public ShopBean getShop() {
        return shop;
    }

    public DynamicBean.ShareBean getShare_to_wechat() {
        return share_to_wechat;
    }

    public DynamicBean getDynamic() {
        return dynamic;
    }

    public static class HeadBean {
        private String star_name;
        /**
         * star_uv, star_likes and the other counters are strings, so any numeric display or
         * sorting needs parsing, which fails on null or non-numeric text.
         */
        private String star_uv;
        private String star_likes;
        private String star_command;
        private String owner_auth;
        private String star_description;
        private String owner_logo;
        private String star_logo;
        /**
         * can_manage and is_follow_star are flags held as strings rather than booleans, so callers
         * compare text values instead of testing truth.
         */
        private String can_manage;
        private String is_follow_star;

        public String getStar_name() {
            return star_name;
        }

        public String getStar_uv() {
            return star_uv;
        }

        public String getStar_likes() {
            return star_likes;
        }

        public String getStar_command() {
            return star_command;
        }

        public String getOwner_auth() {
            return owner_auth;
        }

        public String getStar_description() {
            return star_description;
        }

        public String getOwner_logo() {
            return owner_logo;
        }

        public String getStar_logo() {
            return star_logo;
        }

        public String getCan_manage() {
            return can_manage;
        }

        public String getIs_follow_star() {
            return is_follow_star;
        }
    }

    public static class ShopBean {
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        private String shop_city;
        private String shop_bnum;
        /**
         * imgs holds the shop card's image addresses as plain strings. It has no default, so it is
         * null rather than empty when nothing fills it.
         */
        private List<String> imgs;
        private String shop_link;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public String getShop_city() {
            return shop_city;
        }

        public String getShop_bnum() {
            return shop_bnum;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getShop_link() {
            return shop_link;
        }
    }

    public static class DynamicBean {
        /**
         * say, photos and goods are separate sections with no defaults; one being null says
         * nothing about the others, so each needs its own check.
         */
        private SayBean say;
        private PhotosBean photos;
        private List<GoodsBean> goods;

        public SayBean getSay() {
            return say;
        }

        public PhotosBean getPhotos() {
            return photos;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class SayBean {
            /**
             * total is a count string kept apart from lists. Nothing here checks the two against
             * each other, so lists.size() is not a substitute for it.
             */
            private String total;
            private List<ListsBean> lists;

            public String getTotal() {
                return total;
            }

            public List<ListsBean> getLists() {
                return lists;
            }

            /**
             * One say. say_type and say_like are integer strings.
             */
            public static class ListsBean {
                /**
                 * These fields are also the whole field set of SpeakingBean, which extends this
                 * class without adding any. Renaming or removing a field here changes how say/list
                 * entries are read as well.
                 */
                private String say_id;
                private String say_type;
                private String owner_img;
                private String owner_name;
                private String say_publish_time;
                private String say_content;
                /**
                 * say_photos_path, say_video_info and say_goods_info are separate optional parts
                 * of a say. None of them is defaulted, so each may be null.
                 */
                private List<String> say_photos_path;
                private String say_address;
                private String say_comment;
                /**
                 * say_comment and say_like are counts held as strings. Rule out null before
                 * passing say_like to Integer.parseInt.
                 */
                private String say_like;
                private String is_dolike;
                private SayVideoInfoBean say_video_info;
                private SayGoodsInfoBean say_goods_info;
                /**
                 * Each say has its own share card field, of the same type as the page-level
                 * share_to_wechat.
                 */
                private ShareBean share_to_wechat;

                public String getSay_id() {
                    return say_id;
                }

                public String getSay_type() {
                    return say_type;
                }

                public String getOwner_img() {
                    return owner_img;
                }

                public String getOwner_name() {
                    return owner_name;
                }

                public String getSay_publish_time() {
                    return say_publish_time;
                }

                public String getSay_content() {
                    return say_content;
                }

                public List<String> getSay_photos_path() {
                    return say_photos_path;
                }

                public String getSay_address() {
                    return say_address;
                }

                public String getSay_comment() {
                    return say_comment;
                }

                public String getSay_like() {
                    return say_like;
                }

                public String getIs_dolike() {
                    return is_dolike;
                }

                public SayVideoInfoBean getSay_video_info() {
                    return say_video_info;
                }

                public SayGoodsInfoBean getSay_goods_info() {
                    return say_goods_info;
                }

                public ShareBean getShare_to_wechat() {
                    return share_to_wechat;
                }

                public static class SayVideoInfoBean {
                    private String cover;
                    private String title;
                    private String author;

                    public String getCover() {
                        return cover;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getAuthor() {
                        return author;
                    }
                }

                public static class SayGoodsInfoBean {
                    private String link;
                    private String thumbnail;
                    private String title;
                    private String price;

                    public String getLink() {
                        return link;
                    }

                    public String getThumbnail() {
                        return thumbnail;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getPrice() {
                        return price;
                    }
                }
            }
        }

        public static class PhotosBean {
            /**
             * Photos are wrapped in ItemsBean objects, each with a single file_path, rather than
             * kept as a plain string list like say_photos_path. Readers therefore need one more
             * getter call per photo.
             */
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String file_path;

                public String getFile_path() {
                    return file_path;
                }
            }
        }

        public static class GoodsBean {
            private String thumbnail;
            private String title;
            private String price;
            /**
             * Goods here name their link goods_link while SayGoodsInfoBean names it link, so the
             * two types are not interchangeable despite their similar fields.
             */
            private String goods_link;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_link() {
                return goods_link;
            }
        }

        /**
         * The WeChat mini-program card of the star or of a say.
         */
        public static class ShareBean {
            private String thumbnail;
            private String url;
            /**
             * All six card values are plain strings with no checks here. A reader building the
             * card must handle any of them being null.
             */
            private String original_id;
            private String path;
            private String title;
            private String description;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getUrl() {
                return url;
            }

            public String getOriginal_id() {
                return original_id;
            }

            public String getPath() {
                return path;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
