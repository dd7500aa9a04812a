package com.lc.ibps.identifier.stub;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 流水号服务的替身：代替独立的流水号服务器，在本地 identifier 表（stubs/identifier.sql）上按别名递增取号
 *
 * 流水号为前缀加四位序号，如 ORD0001
 */
@Service
public class IdentifierServiceStub implements IIdentifierService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<String> getNextIdByAlias(String alias) {
		APIResult<String> result = new APIResult<String>();
		if (jdbcTemplate.update("update identifier set cur_value = cur_value + 1 where alias = ?", alias) == 0) {
			result.setState(500);
			result.setCause("流水号别名不存在：" + alias);
			return result;
		}
		Map<String, Object> row = jdbcTemplate.queryForMap("select prefix, cur_value from identifier where alias = ?", alias);
		result.setState(APIResult.SUCCESS);
		result.setData(row.get("prefix") + String.format("%04d", ((Number) row.get("cur_value")).intValue()));
		return result;
	}
}
