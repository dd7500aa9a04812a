/*
 * Looks up business object definitions through the repository by code, by code and version, or by
 * id. load tries the id first and falls back to the code only when the id finds nothing, then
 * passes the result through loadAttr. findParents and findSub resolve an id to its definition,
 * query the repository by that definition's code with the markers "sub" and "up", and transfer
 * widens the result to the interface type.
 */
package com.lc.ibps.base.bo.service.impl;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.bo.service.IBoDefService;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：业务对象定义 服务实现类
 * </pre>
 */
@Service
public class BoDefServiceImpl implements IBoDefService {
	@Resource
	private BoDefRepository boDefRepository;

	@Override
	public BoDefPo getByCode(String code) {
		return boDefRepository.getByCode(code);
	}

	@Override
	public BoDefPo getByCode(String code, Integer version) {
		return boDefRepository.getByCode(code, version);
	}

	@Override
	public BoDefPo getById(String defId) {
		return boDefRepository.getByDefId(defId);
	}

	@Override
	public BoDefPo load(String code, String defId) {
		// An empty defId uses the code alone, and a defId that finds nothing falls back to a
		// non-empty code; with neither given, null is passed to loadAttr.
		BoDefPo po = null;
		if (StringUtil.isNotEmpty(defId)) {
			po = getById(defId);
			if (StringUtil.isNotEmpty(code) && BeanUtils.isEmpty(po)) {
				po = getByCode(code);
			}
		} else if (StringUtil.isNotEmpty(code)) {
			po = getByCode(code);
		}
		return boDefRepository.loadAttr(po);
	}


	public List<IBoDef> findParents(String defId) {
		BoDefPo po = null;
		if (StringUtil.isNotEmpty(defId)) {
			po = getById(defId);
		}
		// Related definitions are looked up by the code of the definition found for defId, not by
		// the id itself. No definition found gives an empty list.
		List<BoDefPo> parents = BeanUtils.isEmpty(po) ? null : boDefRepository.findByCode(po.getCode(), "sub");
		return transfer(parents);
	}

	private List<IBoDef> transfer(List<BoDefPo> defs) {
		// Always returns a new list, empty for null or empty input, so callers never get null.
		List<IBoDef> result = new ArrayList<IBoDef>();
		if(BeanUtils.isEmpty(defs)){
			return result;
		}

		for(BoDefPo po : defs){
			result.add(po);
		}
		return result;
	}

	public List<IBoDef> findSub(String defId) {
		BoDefPo po = null;
		if (StringUtil.isNotEmpty(defId)) {
			po = getById(defId);
		}
		List<BoDefPo> subs = BeanUtils.isEmpty(po) ? null : boDefRepository.findByCode(po.getCode(), "up");
		return transfer(subs);
	}

}
