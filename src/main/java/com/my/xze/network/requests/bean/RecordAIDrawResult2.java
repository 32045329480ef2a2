/*
 * One page of drawing records. results holds items with an id, image URL and prompt, all strings
 * and exposed through getters only.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * 绘画记录（1095 lmDrawRecord）一页：results 为作品
 */
public class RecordAIDrawResult2 {
    private List<DataDTO> results;

    public List<DataDTO> getResults() {
        return results;
    }

    public static class DataDTO {
        private String id;
        private String picUrl;
        private String prompt;

        public String getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPrompt() {
            return prompt;
        }
    }
}
