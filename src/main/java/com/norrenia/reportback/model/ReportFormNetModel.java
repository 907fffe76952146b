/*
 * Shape of a server answer that lists reports under "data", each with its editors and with
 * body-component data kept outside serialization. body_components and bodyComponentInfo are
 * transient, so Gson and Java serialization both skip them. They are set afterwards through their
 * setters: first the raw component JSON, then the picture, video and audio maps resolved from it.
 */
package com.norrenia.reportback.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportFormNetModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseReprotModel {
        private List<String> editors;
        private transient JSONObject body_components;
        private transient BodyComponent bodyComponentInfo;

        public List<String> getEditors() {
            // A missing editors list returns a fresh empty list, so adding to it changes nothing
            // stored in the model.
            return editors == null ? new ArrayList<String>() : editors;
        }

        public JSONObject getBody_components() {
            return body_components;
        }

        public void setBody_components(JSONObject body_components) {
            this.body_components = body_components;
        }

        public BodyComponent getBodyComponentInfo() {
            return bodyComponentInfo;
        }

        public void setBodyComponentInfo(BodyComponent bodyComponentInfo) {
            this.bodyComponentInfo = bodyComponentInfo;
        }

        /**
         * Resolved components keyed by id, the form BaseComponentHelper.getContentMap builds; the
         * audio map has a setter but no getter.
         */
        public static class BodyComponent {
            private Map<Long, PictureContent> pictureComponentMap;
            private Map<Long, VideoContent> videoComponentMap;
            private Map<Long, AudioContent> audioComponentMap;

            public Map<Long, PictureContent> getPictureComponentMap() {
                return pictureComponentMap;
            }

            public void setPictureComponentMap(Map<Long, PictureContent> map) {
                pictureComponentMap = map;
            }

            public Map<Long, VideoContent> getVideoComponentMap() {
                return videoComponentMap;
            }

            public void setVideoComponentMap(Map<Long, VideoContent> map) {
                videoComponentMap = map;
            }

            public void setAudioComponentMap(Map<Long, AudioContent> map) {
                audioComponentMap = map;
            }
        }
    }
}
