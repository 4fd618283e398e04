-- the platform's tables that IpSecCacheListener reads
CREATE SCHEMA dbo;
-- IP: a regular expression matched against the request's address; FYDM: the court code
CREATE TABLE dbo.T_XT_IP (IP VARCHAR(200), FYDM VARCHAR(20));
-- rows with XMLX 8 give the SSO service at http://IP:PORT/GCMC for a court code
CREATE TABLE dbo.T_XT_XM (XMLX INT, IP VARCHAR(100), PORT INT, GCMC VARCHAR(100), FYDM VARCHAR(20));
