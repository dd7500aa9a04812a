/*
 * Reads business object definitions and their attributes from bo_def, bo_attr and bo_def_rel
 * through JdbcTemplate, mapping columns onto BoDefPo and BoAttrPo by property name. Single-row
 * lookups pass through first(), so a missing row yields null, not an exception. Attributes are
 * loaded separately by loadAttr on a definition that has already been fetched.
 */
package com.lc.ibps.base.bo.repository;

import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 业务对象定义 仓库
 */
@Repository
public class BoDefRepository {
	private static final String SELECT_DEF = "select d.id, d.code, d.name, d.version from bo_def d ";
	/**
	 * 只取各编码的最新版本
	 */
	private static final String NEWEST = "d.version = (select max(n.version) from bo_def n where n.code = d.code)";
	private static final BeanPropertyRowMapper<BoDefPo> DEF_MAPPER = new BeanPropertyRowMapper<BoDefPo>(BoDefPo.class);

	@Resource
	private JdbcTemplate jdbcTemplate;

	/**
	 * 根据编码取最新版本
	 */
	public BoDefPo getByCode(String code) {
		return first(jdbcTemplate.query(SELECT_DEF + "where d.code = ? and " + NEWEST, DEF_MAPPER, code));
	}

	public BoDefPo getByCode(String code, Integer version) {
		// Unlike getByCode(code), this fixes the version, so older versions stay reachable.
		return first(jdbcTemplate.query(SELECT_DEF + "where d.code = ? and d.version = ?", DEF_MAPPER, code, version));
	}

	public BoDefPo getByDefId(String id) {
		return first(jdbcTemplate.query(SELECT_DEF + "where d.id = ?", DEF_MAPPER, id));
	}

	/**
	 * 加载属性（按顺序），null 返回 null
	 */
	public BoDefPo loadAttr(BoDefPo po) {
		if (po == null) {
			return null;
		}
		// Rows are ordered by sn, so attribute order is stable; a definition with no attributes
		// gets an empty list, not null.
		po.setAttrs(jdbcTemplate.query("select code, name from bo_attr where def_id = ? order by sn",
				new BeanPropertyRowMapper<BoAttrPo>(BoAttrPo.class), po.getId()));
		return po;
	}

	/**
	 * 关联定义（各取最新版本）：type 为 sub 时取以 code 为子对象的定义（上级），为 up 时取以 code 为上级的定义（子对象）
	 */
	public List<BoDefPo> findByCode(String code, String type) {
		// E.g. type 'sub' with code orderItem selects definitions whose relation row has sub_code
		// orderItem, that is, its parents. Any other type, null included, takes the up branch.
		String match = "sub".equals(type) ? "r.up_code = d.code where r.sub_code = ?"
				: "r.sub_code = d.code where r.up_code = ?";
		return jdbcTemplate.query(SELECT_DEF + "join bo_def_rel r on " + match + " and " + NEWEST + " order by d.code",
				DEF_MAPPER, code);
	}

	private BoDefPo first(List<BoDefPo> list) {
		// When several rows match, only the first is kept.
		return list.isEmpty() ? null : list.get(0);
	}
}
