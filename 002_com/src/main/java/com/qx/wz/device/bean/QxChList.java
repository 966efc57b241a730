/*
 * Turns a Link.ChList channel list into ProtoListBean entries. Each entry holds a protocol name, a
 * numeric ID, optional frequency bounds, a list of two-value frequency pairs and a list of baud
 * rates. The public constructor takes one of two paths. If the source has TrimMark3 strings, it
 * parses them into a single fixed entry; otherwise it copies every source protocol entry. Both
 * paths put a [0.0, 0.0] pair first in each frequency list. The mock helpers build a fixed
 * two-entry list and replace ProtoList as a whole.
 */
package com.qx.wz.device.bean;

import android.text.TextUtils;

import com.qx.wz.magic.receiver.bean.Link;

import java.util.ArrayList;
import java.util.List;

public class QxChList extends Status{
    /**
     * Starts empty and stays empty when the source has neither TrimMark3 nor a protocol list.
     */
    private List<ProtoListBean> ProtoList = new ArrayList<>();

    /**
     * Reachable only from inside the class; leaves ProtoList as the empty list from its
     * initializer.
     */
    private QxChList() {
    }

    /**
     * The TrimMark3 branch takes priority, so when getTrimMark3 is non-null the source protocol
     * list is ignored entirely.
     */
    public QxChList(Link.ChList chList) {
        //补0
        if (chList.getTrimMark3() != null){
            // This entry gets a fixed name, ID 2 and no FreqCap, so getFreqCap on it returns null.
            ProtoListBean protoListBean = new ProtoListBean();
            protoListBean.setProtoName("TrimMark3");
            protoListBean.setProtoID(2);

            // The copy lets the insert below leave the caller's list untouched.
            List<String> trimMark3 = new ArrayList<String>(chList.getTrimMark3());
            if (trimMark3 == null){
                trimMark3 = new ArrayList<String>();
            }
            // The leading "0,0" string parses into the [0.0, 0.0] pair, which the other branch
            // inserts directly.
            trimMark3.add(0,"0,0");

            // Example: ["452.05,452.05", "bad", "", "1,2,3"] gives [[0.0,0.0],[452.05,452.05]],
            // because "bad" splits into one part, the empty string is skipped and "1,2,3" splits
            // into three parts.
            List<List<Double>> freqList = new ArrayList<>();
            for (int i = 0; i < trimMark3.size(); i++) {
                String freqStr = trimMark3.get(i);
                if (TextUtils.isEmpty(freqStr)){
                    continue;
                }
                String[] split = freqStr.split(",");
                // Only strings with exactly two comma-separated parts become pairs; any other
                // count is dropped without notice.
                if (split.length == 2){
                    try {
                        List<Double> doubles = new ArrayList<>();
                        // Both values are parsed before the pair is added, so a bad second number
                        // drops the whole pair and never leaves a half-filled one.
                        doubles.add(Double.parseDouble(split[0] ));
                        doubles.add(Double.parseDouble(split[1] ));
                        freqList.add(doubles);
                    }catch (Exception e){
                        continue;
                    }
                }
            }

            // This branch always reports the single rate 19200, whatever the source holds.
            List<Integer> BaudrateList = new ArrayList<>();
            BaudrateList.add(19200);

            protoListBean.setFreqList(freqList);
            protoListBean.setBaudrate(BaudrateList);

            ProtoList.add(protoListBean);
        }else{
            //补0
            if (chList.getProtoList() != null) {
                List<Link.ChList.ProtoListBean> protoList = chList.getProtoList();
                // Each source entry maps to exactly one new entry, in the same order.
                for (Link.ChList.ProtoListBean listBean : protoList) {
                    ProtoListBean protoListBean = new ProtoListBean();
                    protoListBean.setProtoName(listBean.getProtoName());
                    protoListBean.setProtoID(listBean.getProtoID());
                    // The bounds are copied into a new FreqCapBean; when the source has none,
                    // FreqCap stays null.
                    if (listBean.getFreqCap() != null) {
                        ProtoListBean.FreqCapBean capBean = new ProtoListBean.FreqCapBean();
                        capBean.setMin(listBean.getFreqCap().getMin());
                        capBean.setMax(listBean.getFreqCap().getMax());
                        capBean.setStep(listBean.getFreqCap().getStep());
                        protoListBean.setFreqCap(capBean);
                    }
                    // A null source list is replaced on the source object itself, so the input is
                    // changed as a side effect.
                    if (listBean.getFreqList() == null) {
                        listBean.setFreqList(new ArrayList<List<Double>>());
                    }
                    List<Double> doubles = new ArrayList<>();
                    doubles.add(0.0);
                    doubles.add(0.0);
                    // Copies the source list before the insert, so the pair added at index 0 does
                    // not appear in the source.
                    List<List<Double>> freqList = new ArrayList<>(listBean.getFreqList());
                    freqList.add(0, doubles);
                    protoListBean.setFreqList(freqList);
                    // As with the frequency list, a null baud rate list is replaced with an empty
                    // one on the source object.
                    if (listBean.getBaudrate() == null) {
                        listBean.setBaudrate(new ArrayList<Integer>());
                    }
                    // The list from getBaudrate is handed over without a copy, so later changes to
                    // it show up on both objects.
                    protoListBean.setBaudrate(listBean.getBaudrate());

                    ProtoList.add(protoListBean);
                }
            }
        }

    }

    /**
     * Builds two entries, "TrimMark3" with ID 2 and "TrimTalk450S" with ID 3, each with bounds 410
     * to 470 in steps of 0.025, and makes them the whole ProtoList.
     */
    private void mock() {
        List<ProtoListBean> protoList = new ArrayList<>();

        ProtoListBean protoListBean = new ProtoListBean();
        protoListBean.setProtoName("TrimMark3");
        protoListBean.setProtoID(2);
        ProtoListBean.FreqCapBean freqCapBean = new ProtoListBean.FreqCapBean();
        freqCapBean.setMin(410);
        freqCapBean.setMax(470);
        freqCapBean.setStep(0.025);
        protoListBean.setFreqCap(freqCapBean);

        // mockFreqList is called once per entry, so the two entries get separate list instances.
        List<List<Double>> freqListBeans = mockFreqList();

        protoListBean.setFreqList(freqListBeans);
        protoListBean.setBaudrate(mockRate());

        protoList.add(protoListBean);


        ProtoListBean protoListBean1 = new ProtoListBean();
        protoListBean1.setProtoName("TrimTalk450S");
        protoListBean1.setProtoID(3);
        ProtoListBean.FreqCapBean freqCapBean1 = new ProtoListBean.FreqCapBean();
        freqCapBean1.setMin(410);
        freqCapBean1.setMax(470);
        freqCapBean1.setStep(0.025);
        protoListBean1.setFreqCap(freqCapBean1);
        protoListBean1.setFreqList(mockFreqList());
        protoListBean1.setBaudrate(mockRate());

        protoList.add(protoListBean1);

        ProtoList = protoList;
    }

    /**
     * Returns a new list of two pairs each time, [452.050, 452.050] and [452.150, 452.150], with
     * no leading zero pair.
     */
    private List<List<Double>> mockFreqList() {
        List<List<Double>> freqListBeans = new ArrayList<>();
        List<Double> doubles = new ArrayList<>();
        doubles.add(452.050);
        doubles.add(452.050);
        freqListBeans.add(doubles);

        doubles = new ArrayList<>();
        doubles.add(452.150);
        doubles.add(452.150);
        freqListBeans.add(doubles);

        return freqListBeans;
    }

    /**
     * Returns a new three-element rate list on each call.
     */
    private List<Integer> mockRate() {
        List<Integer> rateList = new ArrayList<>();
        rateList.add(19200);
        rateList.add(9600);
        rateList.add(96001);
        return rateList;
    }

    public List<ProtoListBean> getProtoList() {
        return ProtoList;
    }

    public void setProtoList(List<ProtoListBean> ProtoList) {
        this.ProtoList = ProtoList;
    }

    /**
     * One protocol entry. FreqList holds two-element pairs, and Baudrate holds rates as integers.
     */
    public static class ProtoListBean {
        private String ProtoName;
        /**
         * Null unless a constructor path or caller sets it; the TrimMark3 path never does.
         */
        private FreqCapBean FreqCap;
        /**
         * Starts empty, but setFreqList stores whatever it gets, including null.
         */
        private List<List<Double>> FreqList = new ArrayList<>();
        private List<Integer> Baudrate = new ArrayList<>();
        private int ProtoID;

        public String getProtoName() {
            return ProtoName;
        }

        public void setProtoName(String ProtoName) {
            this.ProtoName = ProtoName;
        }

        public FreqCapBean getFreqCap() {
            return FreqCap;
        }

        public void setFreqCap(FreqCapBean FreqCap) {
            this.FreqCap = FreqCap;
        }

        public List<List<Double>> getFreqList() {
            return FreqList;
        }

        public void setFreqList(List<List<Double>> freqList) {
            this.FreqList = freqList;
        }

        public List<Integer> getBaudrate() {
            return Baudrate;
        }

        public void setBaudrate(List<Integer> Baudrate) {
            this.Baudrate = Baudrate;
        }

        public int getProtoID() {
            return ProtoID;
        }

        public void setProtoID(int ProtoID) {
            this.ProtoID = ProtoID;
        }

        /**
         * Minimum, maximum and step values copied as doubles from the source FreqCap.
         */
        public static class FreqCapBean {
            private double Min;
            private double Max;
            private double Step;

            public double getMin() {
                return Min;
            }

            public void setMin(double Min) {
                this.Min = Min;
            }

            public double getMax() {
                return Max;
            }

            public void setMax(double Max) {
                this.Max = Max;
            }

            public double getStep() {
                return Step;
            }

            public void setStep(double Step) {
                this.Step = Step;
            }
        }
    }
}
