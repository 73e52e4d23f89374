/*
 * Models a three-level category tree: the list in data holds DataBean entries, each DataBean has
 * ChildBeanX children, and each ChildBeanX has ChildBean leaves. Only the leaves carry an image
 * string; the two upper levels hold just an id, a name and their child list. Walking the tree
 * means nested loops over getData, getChild and getChild again. No list is ever created here, so
 * each level needs a null check.
 */
package com.valvatro.second.secondui.bean.shop;

import java.util.List;

public class ProductCategoryBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Top level of the tree. Its child list stays null until setChild runs, so any loop over it
     * must check for null first.
     */
    public static class DataBean {

        private String id;
        private String name;
        private List<ChildBeanX> child;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildBeanX> getChild() {
            return child;
        }

        public void setChild(List<ChildBeanX> child) {
            this.child = child;
        }

        /**
         * Middle level. It has the same field shape as DataBean, but its child list holds the leaf
         * type instead.
         */
        public static class ChildBeanX {

            private String id;
            private String name;
            private List<ChildBean> child;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public void setChild(List<ChildBean> child) {
                this.child = child;
            }

            /**
             * Leaf level, and the only one with an img field. It has no further children.
             */
            public static class ChildBean {

                private String id;
                private String name;
                private String img;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }
            }
        }
    }
}
