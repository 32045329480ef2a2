/*
 * Three-level dictionary model. A category with typeId and name holds groups, and each group has a
 * sencondName and entries with id, typeId and content. Fields are read through getters only.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 描述生成器的词典（1018）：一个分类（typeId、name）下有若干组（sencondName），每组若干可选词
 */
public class AiCursesBean {
    private int typeId;
    private String name;
    private List<ListDTOX> list;

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public List<ListDTOX> getList() {
        return list;
    }

    public static class ListDTOX {
        private String sencondName;
        private List<ListDTO> list;

        public String getSencondName() {
            return sencondName;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private int id;
            private int typeId;
            private String content;
            /**
             * Public and separate from the content fields; it holds whether this entry is picked
             * and is set through direct field access.
             */
            public boolean selected;

            public int getId() {
                return id;
            }

            public int getTypeId() {
                return typeId;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
