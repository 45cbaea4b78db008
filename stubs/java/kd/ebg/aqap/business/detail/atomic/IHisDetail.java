// Stand-in for the host payment platform: marks a detail service that also answers for past dates.
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail extends IDetail {
}
